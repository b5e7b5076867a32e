/*
 * Builds a wizard page that shows one table row per field of the wizard's "schema", with a combo
 * box in each row for choosing the reduce function to apply to that field. The companion object
 * lists the choices, gives them localized labels and maps function names back to choices.
 * setWizard must run first: it loads the schema into rows, then applies the ops of any existing
 * ReduceTransform. doFinish turns every row with a non-null action into a ReduceOp and stores a
 * new transform under "transform".
 */
package com.alvator.data2.datasource.transform.transformerpage

import com.alvator.data.transform.{ ReduceOp, ReduceTransform }
import com.alvator.data.{ RichSchema, Transform }
import com.alvator.data2.datasource.transform.{ I18N, TransformUIDefinition, TransformWizard, TransformWizardPage }
import com.alvator.data2.function._
import com.alvator.data2.DataSchema
import com.alvator.ui.table.ElxTable
import com.alvator.ui.wizard.{ IFinishPage, IWizard }
import com.alvator.v2.swing.{ ElxListCellRenderer, SwingUIHelper }

import java.awt.{ Dimension, Font }
import javax.swing.{ DefaultCellEditor, JComboBox, JLabel, JScrollPane, UIManager }
import javax.swing.table.AbstractTableModel

import scala.collection.mutable.ListBuffer

object ReduceTransformerPage extends TransformUIDefinition {
  val pageName = com.alvator.data.transform.ReduceTransform.TypeName
  val transformName = I18N.Universe.getString("ReduceTransform")
  
  def appliesTo(tf: Transform) = tf.isInstanceOf[ReduceTransform]
  def newPage() = new ReduceTransformerPage

  /**
   * Looks up the label under "Function." plus the name with spaces turned into underscores, so a
   * function named "A B" is looked up as "Function.A_B". A missing key falls back to the raw name,
   * and the null function always shows as empty text.
   */
  def getI18N(fn: Function): String = fn match {
    case _: NullFunction => ""
    case _ =>
      val test = "Function." + fn.getName.replace(' ', '_')
      try {
        com.alvator.ensemble.I18N.ENSEMBLE.getString(test)
      } catch {
        case ex: java.util.MissingResourceException => fn.getName
      }
  }

  /**
   * Actions sort by their localized label, so the combo box lists them alphabetically in the
   * current language. isNull marks the choice that leaves a field out of the reduce.
   */
  case class Action(fn: Function) extends Ordered[Action] {
    val label = getI18N(fn)
    override def toString = label
    def compare(other: Action) = this.label.compareTo(other.label)
    val isNull = fn match {case _: NullFunction => true; case _ => false}
  }

  val NullAction = new Action(new NullFunction)
  val actions =
    Array(
      new Action(new Average),
      new Action(new CommaSeparatedList),
      new Action(new CommaSeparatedSet),
      new Action(new Count),
      new Action(new First),
      new Action(new Last),
      new Action(new Max),
      new Action(new Median),
      new Action(new Min),
      NullAction,
      new Action(new Product),
      new Action(new StandardDeviation),
      new Action(new Sum),
      new Action(new Variance))

  /**
   * Keyed by the raw function name, which is what ReduceOp.fnName holds, so setOps can turn stored
   * ops back into actions.
   */
  val actionMap = Map.empty ++ actions.map(a => a.fn.getName -> a)
}

class ReduceTransformerPage extends TransformWizardPage(ReduceTransformerPage.pageName, null) with IFinishPage {
  import ReduceTransformerPage._

  private var initComplete = false

  val model = new ReduceTableModel
  val table = new ElxTable
  val actionBox = SwingUIHelper.newComboBox[Action]("op", actions.sorted)

  actionBox.setFont(UIManager.getFont("Tree.font"))
  actionBox.setRenderer(new FunctionRenderer)
  table.setModel(model)
  table.getColumnModel.getColumn(1).setCellEditor(new DefaultCellEditor(actionBox))
  // The row height follows the combo box's preferred size, so the editor in column 1 fits inside a
  // row.
  table.setRowHeight(actionBox.getPreferredSize.height)

  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()
    I18N.UniverseMap.injectObject(null, this, "ReduceTransform")
    I18N.UniverseMap.injectComponents("ReduceTransform.", m_Component)
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]

    // The schema has to be loaded before initFrom, because setOps can only update rows that
    // already exist.
    model.setSchema(schema)
    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // An existing ReduceTransform is restored. Anything else, including null, is replaced with an
    // empty one stored in the wizard.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: ReduceTransform) => initFrom(tf)
      case _ =>
        val tf = new ReduceTransform(Nil)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }
  /**
   * The page counts as complete only after it has been shown once. Hiding it afterwards leaves the
   * flag set.
   */
  override def setVisible(b: Boolean) = if (b) initComplete = true

  def doFinish() = {
    // Any active cell edit is ended before the ops are read from the model.
    table.disposeEditor()
    val tf = new ReduceTransform(model.getOps)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    m_Component.add("table", new JScrollPane(table))
  }

  private def layoutComponents() = {
    stickTop("table")
    stickLeft("table")
    stickRight("table")
    stickBottom("table")
  }

  override def isPageComplete(): Boolean = {
    val ok = true
    setError(null)
    initComplete && ok
  }

  private def initFrom(tf: ReduceTransform): Unit = model.setOps(tf.ops)

  private def fnString(a: Action): String = getI18N(a.fn)

  private class FunctionRenderer extends ElxListCellRenderer[Action] (fnString, None) {
    lazy val test = new JLabel("XXX")
    lazy val label = renderer.asInstanceOf[JLabel]
    /**
     * The font goes to both the probe label and the renderer's label. getPreferredSize keeps the
     * renderer's width but takes its height from the probe "XXX" label, so the empty null label
     * still gets a full row height.
     */
    def setFont(f: Font) = {
      test.setFont(f)
      label.setFont(f)
    }
    def getPreferredSize(): Dimension = {
      val dim = label.getPreferredSize
      dim.height = test.getPreferredSize.height
      dim
    }
  }

  class ReduceTableModel extends AbstractTableModel {
    lazy val Columns = {
      import I18N.Universe
      Array("ReduceTransform.Field", "ReduceTransform.Action") map Universe.getString
    }

    class Row(val name: String, var action: Action) extends Ordered[Row] {
      def compare(other: Row) = name.compareTo(other.name)
    }

    private val rows = new ListBuffer[Row]

    /**
     * An op is applied only when its field has a row and its function name is in actionMap. Other
     * ops are dropped silently, and rows without a matching op keep their current action.
     */
    def setOps(os: List[ReduceOp]) = {
      for {
        o <- os
        r <- rows.find(_.name == o.name)
        a <- actionMap.get(o.fnName)} r.action = a
      fireTableDataChanged
    }

    /**
     * Rows set to the null action are skipped, so a table with no chosen actions yields Nil.
     */
    def getOps: List[ReduceOp] =
      (rows filter {r => !r.action.isNull} map {row =>
        new ReduceOp(
          name = row.name,
          fnName = row.action.fn.getName)
      }).toList
    
    override def getColumnName(idx: Int) = Columns(idx)
    def getColumnCount = Columns.size
    def getRowCount = rows.size

    def getValueAt(row: Int, col: Int): Object = {
      val r = rows(row)
      col match {
        case 0 => r.name
        case 1 => r.action
      }
    }

    override def isCellEditable(row: Int, col: Int) = col == 1

    /**
     * Only column 1 is editable, so the value is always stored as the row's action.
     */
    override def setValueAt(obj: Object, row: Int, col: Int) = {
      val r = rows(row)
      r.action = obj.asInstanceOf[Action]
    }

    def setSchema(schema: DataSchema) = {
      rows.clear()
      // Creates one row per schema item, sorted by name, each starting with NullAction.
      rows ++= RichSchema.schema2rich(schema).items.map(si => new Row(si.name, NullAction)).sorted
    }
  }
}
