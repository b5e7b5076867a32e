/*
 * Builds the wizard page that edits a sort transform, which is an ordered list of field and
 * direction criteria plus an optional memory limit. The companion object registers the page with
 * the transform UI and supplies its localized labels. When the wizard is attached, setWizard lays
 * out the widgets, reads the schema and any existing SortTransform from the wizard, and fills the
 * table. SortModel keeps the criteria in a ListBuffer that the table's buttons reorder, extend or
 * shrink, and doFinish writes a new SortTransform built from them back under the "transform" key.
 */
package com.alvator.data2.datasource.transform.transformerpage

import scala.collection.mutable.ListBuffer
import scala.swing.Swing
import scala.util.control.Exception._

import java.awt.event.ActionEvent
import javax.swing.{DefaultCellEditor, JComboBox, JTextField, UIManager}

import com.alvator.data2.DataSchema
import com.alvator.data.{RichSchema, Transform}
import com.alvator.data.RichSchema._
import com.alvator.data.transform.SortTransform
import com.alvator.data.transform.SortTransform.Criteria
import com.alvator.data2.datasource.transform.I18N._
import com.alvator.data2.datasource.transform.{TransformUIDefinition, TransformWizard, TransformWizardPage}
import com.alvator.ui.{NonNegativeIntegerDocument, OrderedEditableTable, SwingFactory}
import com.alvator.ui.table.ElxTableModel
import com.alvator.ui.wizard.{IFinishPage, IWizard}

object SortTransformerPage extends TransformUIDefinition {
  val pageName = SortTransform.TypeName

  /**
   * Chooses this page for any SortTransform instance, including subclasses.
   */
  def appliesTo(tf: Transform) = tf.isInstanceOf[SortTransform]

  def newPage(): TransformWizardPage = new SortTransformerPage

  val transformName = Universe.getString("SortTransform")

  val Ascending  = Universe.getString("SortTransform.Ascending")
  val Descending = Universe.getString("SortTransform.Descending")
}

class SortTransformerPage extends TransformWizardPage(SortTransformerPage.pageName, null) with IFinishPage {
  import SortTransformerPage._

  /**
   * Stays false until the page is first shown, so isPageComplete reports false before that.
   */
  private var initComplete = false

  val maxMemory = new JTextField(10)
  maxMemory.setDocument(new NonNegativeIntegerDocument)

  val model = new SortModel

  val table = {
    val tbl = new OrderedEditableTable(model, false, false)
    tbl.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS)
    tbl.addActionListener(Swing.ActionListener(onClick))

    tbl
  }

  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)

    addComponents()
    layoutComponents()

    UniverseMap.injectObject(null, this, "SortTransform")
    UniverseMap.injectComponents("SortTransform.", m_Component)

    // The schema must reach the model before the editors are built, because add() and the field
    // combo both take their choices from schema.names.
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]

    model.setSchema(schema)

    // set up table column editors
    val fieldBox = new JComboBox[Object](schema.names.map(_.asInstanceOf[Object]).toArray)
    fieldBox.setFont(UIManager.getFont("Tree.font"))
    // Column 1 holds the field name, and its combo lists every schema name, so a user may pick a
    // field that another row already uses.
    table.getTable.getColumnModel.getColumn(1).setCellEditor(new DefaultCellEditor(fieldBox))
    val ascBox = new JComboBox[Object](Array[Object](Ascending, Descending))
    ascBox.setFont(UIManager.getFont("Tree.font"))
    table.getTable.getColumnModel.getColumn(2).setCellEditor(new DefaultCellEditor(ascBox))
    // Rows take the combo's preferred height so the editor fits inside a row.
    table.getTable.setRowHeight(fieldBox.getPreferredSize.height)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Reuses an existing SortTransform from the wizard. If the value is absent or of another type,
    // an empty one is stored so that later steps and doFinish find a transform under the same key.
    val tf = Option(tfwiz.getObject("transform")) match {
      case Some(t: SortTransform) => t
      case _                      =>
        val t = new SortTransform(Nil)
        tfwiz.putObject("transform", t)
        t
    }
    initFrom(tf)
  }

  override def setVisible(b: Boolean): Unit = {
    if (b) initComplete = true
  }

  /**
   * Action commands come from the OrderedEditableTable buttons, and unknown commands are ignored.
   */
  def onClick(ev: ActionEvent): Unit = {
    ev.getActionCommand match {
      case "up"    => model.moveUp()
      case "down"  => model.moveDown()
      case "plus"  => model.add()
      case "minus" => model.remove()
      case _       => // do nothing
    }
  }

  def doFinish(): Unit = {
    // Blank or non-numeric text, or a value too large for Int, throws NumberFormatException and
    // falls back to 0. For example, "" becomes 0 and thus None, while "512" becomes Some(512).
    val maxMemoryValue = catching(classOf[NumberFormatException]).opt {
      maxMemory.getText.trim.toInt
    }.getOrElse(0)
    // Zero means no limit, so it is never passed on as Some(0).
    val maxMemoryOpt = if (maxMemoryValue == 0) None else Some(maxMemoryValue)
    val tf = new SortTransform(model.items.toList, maxMemoryOpt)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    m_Component.add(SwingFactory.newLabel("maxmem-label"))
    m_Component.add("maxmem", maxMemory)
    m_Component.add("table", table)

    // Column 0 shows the 1-based row number and is fixed at 30 pixels.
    val col0 = table.getTable.getColumnModel.getColumn(0)
    col0.setMinWidth(30)
    col0.setMaxWidth(30)
    col0.setPreferredWidth(30)
  }

  private def layoutComponents(): Unit = {
    stickTop("maxmem")
    stickLeft("maxmem-label")
    putRight("maxmem", "maxmem-label", 10)
    vCenter("maxmem-label", "maxmem")
    putBelow("table", "maxmem", 5)
    stickBottom("table")
    stickLeft("table")
    stickRight("table")
  }

  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)

    // The result follows initComplete alone, so the page counts as complete once it has been
    // shown.
    initComplete && ok
  }

  private def initFrom(tf: SortTransform): Unit = {
    for (s <- tf.maxMemory) {
      maxMemory.setText(s.toString)
    }
    // Appends rather than replaces, so criteria from the transform come after any rows already in
    // the model.
    model.items ++= tf.criteria
  }

  lazy val Columns = Array[String]("SortTransform.Blank", "SortTransform.Name", "SortTransform.Order")

  class SortModel extends ElxTableModel(Universe, Columns) {
    val items = new ListBuffer[Criteria]

    var schema = new DataSchema

    def setSchema(s: DataSchema): Unit = { schema = s }

    def getRowCount(): Int = items.size

    def getValueAt(rowIndex: Int, columnIndex: Int): Object = {
      val criteria = items(rowIndex)
      columnIndex match {
        // The row position is shown instead of a stored value, so the cell for row index 0 reads
        // 1.
        case 0 => (rowIndex + 1).asInstanceOf[Object]
        case 1 => criteria.field
        case 2 => if (criteria.asc) Ascending else Descending
        case _ => null
      }
    }

    override def isCellEditable(rowIndex: Int, columnIndex: Int) = columnIndex > 0

    /**
     * Builds a fresh Criteria that keeps the untouched half of the old one. In column 2 any value
     * other than the Ascending label makes the row descending, so picking Descending gives asc =
     * false.
     */
    override def setValueAt(value: Object, rowIndex: Int, columnIndex: Int): Unit = {
      val c = items(rowIndex)
      val criteria = new Criteria(
        if (columnIndex == 1) value.toString else c.field,
        if (columnIndex == 2) value == Ascending else c.asc)
      items(rowIndex) = criteria
    }

    /**
     * Appends the first schema name not yet used, sorted ascending. With names a, b and c and a
     * already used, b is added, and when every name is used nothing is added.
     */
    def add(): Unit = {
      val usedNames = items.map(_.field)
      val nameOpt = schema.names.find(s => !usedNames.contains(s))
      for (name <- nameOpt) {
        val c = new Criteria(name, true)
        val idx = items.size
        items += c
        fireTableRowsInserted(idx, idx)
        table.select(idx)
      }
    }

    def moveUp(): Unit = {
      var row = table.getSelectedRow
      val c = items.remove(row)
      row -= 1
      items.insert(row, c)
      // Only the two swapped rows change, so an update event for that pair is enough.
      fireTableRowsUpdated(row, row + 1)
      table.select(row)
    }

    def moveDown(): Unit = {
      var row = table.getSelectedRow
      val c = items.remove(row)
      row += 1
      items.insert(row, c)
      fireTableRowsUpdated(row - 1, row)
      table.select(row)
    }

    /**
     * After deletion the same index is selected again, and it now holds the next row. If the last
     * row was removed the selection moves up one, and when no rows are left nothing is selected.
     */
    def remove(): Unit = {
      var row = table.getSelectedRow
      items.remove(row)
      fireTableRowsDeleted(row, row)

      if (row >= items.size) row -= 1
      if (row >= 0) table.select(row)
    }
  }

}
