/*
 * A wizard page where the user ticks schema columns for a discard-duplicates transform, and the
 * result is written back into the wizard. The companion object registers the page for that
 * transform type and creates new instances. Attaching the wizard builds the table and buttons and
 * fills the model with one unticked row per schema item. It then ticks the fields of the wizard's
 * current transform, storing an empty transform first if none of this type is present. doFinish
 * rebuilds the transform from the ticked rows under the same "transform" key.
 */
package com.alvator.data2.datasource.transform.transformerpage

import javax.swing._

import com.alvator.data.RichSchema._
import com.alvator.data._
import com.alvator.data.transform.DiscardDuplicatesTransform
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.transform.I18N._
import com.alvator.data2.datasource.transform._
import com.alvator.ui.wizard.{IFinishPage, IWizard}
import com.alvator.ui.SwingFactory
import com.alvator.ui.table.ElxTable
import com.alvator.v2.swing.CheckboxTableModel
import com.alvator.v2.swing.CheckboxTableModel.Row

object DiscardDuplicatesTransformerPage extends TransformUIDefinition {
  val pageName = DiscardDuplicatesTransform.TypeName
  val transformName = Universe.getString("DiscardDuplicatesTransform")

  /**
   * Matches on runtime type alone, so subclasses are claimed as well.
   */
  override def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[DiscardDuplicatesTransform]
  override def newPage(): TransformWizardPage = new DiscardDuplicatesTransformerPage
}

class DiscardDuplicatesTransformerPage extends TransformWizardPage(DiscardDuplicatesTransformerPage.pageName, null)
    with IFinishPage {

  /**
   * Becomes true the first time the page is shown and is never reset; isPageComplete depends on
   * it.
   */
  private var initComplete = false
  val model = new DiscardDuplicatesTableModel

  val table = new ElxTable()
  table.setModel(model)

  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)

    addComponents()
    layoutComponents()
    UniverseMap.injectObject(null, this, "DiscardDuplicatesTransform")
    UniverseMap.injectComponents("DiscardDuplicatesTransform.", m_Component)

    // Rows come from the wizard's "schema" object, so it must be stored as a DataSchema before
    // this page is attached.
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]

    model.setSchema(schema)

    val tfwiz = wiz.asInstanceOf[TransformWizard]

    // Option turns a missing entry into None; a missing transform or one of another type is
    // replaced by an empty one, so the wizard holds a matching transform from here on.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: DiscardDuplicatesTransform) => initFrom(tf)
      case _ =>
        val tf = DiscardDuplicatesTransform(Set())
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  /**
   * Only records the first showing; hiding the page leaves the flag set.
   */
  override def setVisible(b: Boolean): Unit = {
    if (b) initComplete = true
  }

  /**
   * Overwrites "transform" with the ticked rows, e.g. ticking columns a and b gives a transform
   * over a and b.
   */
  override def doFinish(): Unit = {
    val tf = DiscardDuplicatesTransform(model.getSelectedRows)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    m_Component.add("table", new JScrollPane(table))

    val south = new JPanel

    import scala.swing.Swing._
    south.add(SwingFactory.newButton("all", ActionListener { _ => model.selectAll() }))
    south.add(SwingFactory.newButton("none", ActionListener { _ => model.selectNone() }))

    m_Component.add("south", south)

    // Column 0 is the tick-box column, fixed at 100 pixels.
    val col0 = table.getColumnModel.getColumn(0)
    col0.setMinWidth(100)
    col0.setMaxWidth(100)
    col0.setPreferredWidth(100)
  }

  private def layoutComponents(): Unit = {
    stickTop("table")
    stickLeft("table")
    stickRight("table")
    putAbove("table", "south")
    stickBottom("south")
    stickLeft("south")
    stickRight("south")
  }

  /**
   * Clears any earlier error; completion waits only on the page having been shown.
   */
  override def isPageComplete(): Boolean = {
    val ok = true
    setError(null)

    initComplete && ok
  }

  /**
   * Must follow setSchema, because the ticks apply to rows that setSchema created.
   */
  private def initFrom(tf: DiscardDuplicatesTransform): Unit = {
    model.setSelectedRows(tf.fields)
  }

  class DiscardDuplicatesTableModel extends CheckboxTableModel {
    lazy val Columns = {
      val arr = Array("DiscardDuplicatesTransform.Discard", "DiscardDuplicatesTransform.Column")
      val bundle = Universe
      arr.map(x => bundle.getString(x))
    }

    override def columnName(idx: Int): String = Columns(idx)

    def setSchema(schema: DataSchema): Unit = {
      // Replaces every row with unticked ones in sorted order; earlier ticks are lost.
      rows = schema.items.map { si => new Row(si.name, false) }.sorted.toList
    }
  }
}
