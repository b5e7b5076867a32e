/*
 * A wizard page for choosing which schema columns a discard transform drops, built the same way as
 * its duplicates counterpart. The companion object claims transforms of this type and makes pages.
 * setWizard builds and lays out the table, loads one unticked row per schema item, then ticks the
 * columns of the existing "transform", or of a freshly stored empty one when the entry is absent
 * or of another type. Pressing finish replaces that entry with a transform over the ticked
 * columns. The page is incomplete until shown at least once.
 */
package com.alvator.data2.datasource.transform.transformerpage

import javax.swing.{JPanel, JScrollPane}

import com.alvator.data.RichSchema._
import com.alvator.data._
import com.alvator.data.transform.DiscardTransform
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.transform.I18N._
import com.alvator.data2.datasource.transform._
import com.alvator.ui.wizard.{IFinishPage, IWizard}
import com.alvator.ui.SwingFactory
import com.alvator.ui.table.ElxTable
import com.alvator.v2.swing.CheckboxTableModel
import com.alvator.v2.swing.CheckboxTableModel.Row

object DiscardTransformerPage extends TransformUIDefinition {
  val pageName = DiscardTransform.TypeName
  val transformName = Universe.getString("DiscardTransform")

  /**
   * Runtime type check, so subclasses also select this page.
   */
  override def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[DiscardTransform]
  override def newPage(): TransformWizardPage = new DiscardTransformerPage
}

class DiscardTransformerPage extends TransformWizardPage(DiscardTransformerPage.pageName, null) with IFinishPage {
  /**
   * Set on first showing and never cleared.
   */
  private var initComplete = false
  val model = new DiscardTableModel

  val table = new ElxTable()
  table.setModel(model)

  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)

    addComponents()
    layoutComponents()
    UniverseMap.injectObject(null, this, "DiscardTransform")
    UniverseMap.injectComponents("DiscardTransform.", m_Component)

    // The wizard must already hold a DataSchema under "schema".
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    model.setSchema(schema)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Non-matching or null entries lead to an empty transform being stored, so finishing always
    // has a transform of this type to replace.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: DiscardTransform) =>
        initFrom(tf)
      case _ =>
        val tf = DiscardTransform(Set())
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  /**
   * Hiding does not clear the flag.
   */
  override def setVisible(b: Boolean): Unit = {
    if (b) initComplete = true
  }

  override def doFinish(): Unit = {
    // For example, ticking only a column named x yields a transform whose fields are just x.
    val tf = DiscardTransform(model.getSelectedRows)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    m_Component.add("table", new JScrollPane(table))

    val south = new JPanel

    import scala.swing.Swing._
    south.add(SwingFactory.newButton("all", ActionListener { _ => model.selectAll() }))
    south.add(SwingFactory.newButton("none", ActionListener { _ => model.selectNone() }))

    m_Component.add("south", south)

    // The first column holds the tick boxes and stays exactly 100 pixels wide.
    val col0 = table.getColumnModel.getColumn(0)
    col0.setMinWidth(100)
    col0.setMaxWidth(100)
    col0.setPreferredWidth(100)
  }

  /**
   * The table takes the top and both sides; the button row sits below it along the bottom.
   */
  private def layoutComponents(): Unit = {
    stickTop("table")
    stickLeft("table")
    stickRight("table")
    putAbove("table", "south")
    stickBottom("south")
    stickLeft("south")
    stickRight("south")
  }

  override def isPageComplete(): Boolean = {
    val ok = true
    // Resets the error message each time completeness is checked.
    setError(null)

    initComplete && ok
  }

  private def initFrom(tf: DiscardTransform): Unit = {
    // Runs after setSchema so the rows to tick exist.
    model.setSelectedRows(tf.fields)
  }

  class DiscardTableModel extends CheckboxTableModel {
    /**
     * Lazy, so headers are looked up only when first needed: tick column first, column name
     * second.
     */
    lazy val Columns = {
      val arr = Array("DiscardTransform.Discard", "DiscardTransform.Column")
      val bundle = Universe
      arr.map(x => bundle.getString(x))
    }

    override def columnName(idx: Int): String = Columns(idx)

    def setSchema(schema: DataSchema): Unit = {
      // Sorting relies on an ordering for Row; all rows start unticked.
      rows = schema.items.map { si => new Row(si.name, false) }.sorted.toList
    }
  }
}
