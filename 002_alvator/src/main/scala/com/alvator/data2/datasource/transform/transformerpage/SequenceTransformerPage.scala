/*
 * Configures a sequence transform in a wizard page. The companion object lists the operation
 * choices with their parameter labels and defaults, and the page class shows a combo of those
 * choices plus up to three parameter inputs. When the wizard is set, the page builds and lays out
 * its components, fills the group combo from the schema's item names, and loads either the
 * wizard's existing SequenceTransform or a per-record default. Changing the operation relabels and
 * shows or hides the inputs through update, and doFinish turns the inputs back into a
 * SequenceTransform stored under "transform".
 */
package com.alvator.data2.datasource.transform.transformerpage
import scala.language.`3.0-migration`

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.{DefaultComboBoxModel, JComboBox, JLabel, JTextField}

import com.alvator.data.transform.SequenceTransform
import com.alvator.data.transform.SequenceTransform.Op._
import com.alvator.data.{RichSchema, Transform}
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.transform.transformerpage.SequenceTransformerPage._
import com.alvator.data2.datasource.transform.{I18N, TransformUIDefinition, TransformWizard, TransformWizardPage}
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard}
import nucleus.param.Template

object SequenceTransformerPage extends TransformUIDefinition {
  override val pageName = SequenceTransform.TypeName

  override val transformName = I18N.Universe.getString("SequenceTransform")

  /**
   * p1 is always present, while p2 and p3 being Some decides both whether their inputs are visible
   * and whether doFinish passes a value for them.
   */
  class OpChoice(val id: String, val p1: ParamValue, val p2: Option[ParamValue], val p3: Option[ParamValue]) extends Ordered[OpChoice] {

    val label: String = I18N.Universe.getString("SequenceTransform.Op." + id)

    /**
     * Ordering is by the localized label, so the combo order can change with the locale.
     */
    override def compare(other: OpChoice): Int = label.compareTo(other.label)

    override def toString: String = label
  }

  /**
   * Only the p1 value is copied into its text field by update; the p2 and p3 values are not
   * written to their inputs.
   */
  case class ParamValue(id: String, value: String) {
    val label: String = I18N.Universe.getString("SequenceTransform.Label." + id)
  }

  val AllOps = {
    new OpChoice(PerRecord, ParamValue("Start","0"), Some(ParamValue("Step","1")), None) ::
      new OpChoice(RecordPerGroup, ParamValue("Start","0"), Some(ParamValue("Step","1")), Some(ParamValue("Group", ""))) ::
      new OpChoice(PerGroup, ParamValue("Start","0"), Some(ParamValue("Step","1")), Some(ParamValue("Group", ""))) ::
      new OpChoice(RoundRobin, ParamValue("Start","0"),Some(ParamValue("Count","10")),None) ::
      new OpChoice(Top, ParamValue("Limit","10"),None,None) ::
      Nil
  }

  val OpChoices: List[OpChoice] = AllOps.sorted

  def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[SequenceTransform]

  def newPage(): TransformWizardPage = new SequenceTransformerPage()
}

class SequenceTransformerPage extends TransformWizardPage(pageName, null) with IFinishPage {
  /**
   * Stays false until the page is first shown, so isPageComplete reports false for any check made
   * before that.
   */
  private var initComplete: Boolean = false

  private def buildOpsModel(): DefaultComboBoxModel[Object] = {
    val ret = new DefaultComboBoxModel[Object]()
    SequenceTransformerPage.OpChoices.foreach(ret.addElement(_))
    ret
  }

  val opsModel: DefaultComboBoxModel[Object] = buildOpsModel()
  val ops = new JComboBox(opsModel)
  // Also fires when initFrom calls setSelectedItem, so selecting programmatically runs update too.
  ops.addActionListener(OpsListener)

  val newFieldName = new JTextField()
  val param1Label = new JLabel("1")
  val param1 = new JTextField()
  val param2Label = new JLabel("2")
  val param2 = new JTextField()
  val param3Label = new JLabel("3")
  val groupsModel: DefaultComboBoxModel[Object] = new DefaultComboBoxModel[Object]()
  val param3 = new JComboBox(groupsModel)

  /**
   * Components must be added before layout. The group combo is filled before initFrom so that
   * param3.setSelectedItem can match a schema item name.
   */
  override def setWizard(wiz: IWizard) {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()
    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))
    fillGroupFields()
    I18N.UniverseMap.injectObject(null, this, "SequenceTransform")
    I18N.UniverseMap.injectComponents("SequenceTransform.", m_Component)
    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Option turns a missing entry into None, and an object of another type also falls through to
    // the default.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: SequenceTransform) =>
        initFrom(tf)
      case _ =>
        // no sequence transform yet: start with a per-record default
        val tf = new SequenceTransform("per-record",Template("0"),Some(Template("1")), None, "PerRecord")
        tfwiz.putObject("transform", tf)
        initFrom(tf)
   }
  }

  /**
   * Only records the first show; hiding never resets the flag.
   */
  override def setVisible(b: Boolean) {
    if (b) {
      this.initComplete = true
    }
  }

  def doFinish() {
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    val p1 = Template(param1.getText)
    // A value is built only when the chosen op defines p2, so for Top both p2 and p3 are None
    // whatever the hidden inputs hold.
    val p2 = op.p2.map(_ => Template(param2.getText))
    // With nothing selected, String.valueOf yields the text "null" as the template.
    val p3 = op.p3.map(_ => Template(String.valueOf(param3.getSelectedItem)))
    val newCol = newFieldName.getText.trim
    val tf = new SequenceTransform(op.id,p1,p2,p3,newCol)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents() {
    m_Component.add("ops-label", new JLabel())
    m_Component.add("ops", ops)
    m_Component.add("newField-label", new JLabel())
    m_Component.add("newFieldName", newFieldName)
    m_Component.add("p1-label", param1Label)
    m_Component.add("p1", param1)
    m_Component.add("p2-label", param2Label)
    m_Component.add("p2", param2)
    m_Component.add("p3-label", param3Label)
    m_Component.add("p3", param3)
  }

  private def layoutComponents() {
    stickTop("ops")
    stickLeft("ops-label")
    vCenter("ops-label", "ops")
    putRight("ops", "ops-label,newField-label,p1-label,p2-label,p3-label", 10)

    alignBelow("newFieldName", "ops")
    stickLeft("newField-label")
    vCenter("newField-label", "newFieldName")
    stickRight("newFieldName")

    alignBelow("p1","newFieldName", 10)
    stickRight("p1")
    stickLeft("p1-label")
    vCenter("p1-label", "p1")

    alignBelow("p2","p1")
    stickLeft("p2-label")
    vCenter("p2-label", "p2")
    stickRight("p2")

    alignBelow("p3","p2")
    stickLeft("p3-label")
    vCenter("p3-label", "p3")
  }

  override def isPageComplete(): Boolean = {
    var ok = true
    // The error is cleared on every call and set again only while the name is blank, so it
    // disappears as soon as a name is typed.
    setError(null)
    if (newFieldName.getText.trim.length == 0) {
      ok = false
      setError(I18N.Universe.getString("SequenceTransform.NewFieldRequired"))
    }
    Option(m_Wizard.getContainer).foreach(_.updateMessage())
    initComplete && ok
  }

  /**
   * Appends without clearing the model, so calling this twice would duplicate every item.
   */
  private def fillGroupFields() {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    import RichSchema.schema2rich
    schema.items.foreach(si => {
      groupsModel.addElement(si.name)
    })
  }

  private def initFrom(tf: SequenceTransform) {
    val choice = SequenceTransformerPage.OpChoices.find(_.id == tf.op)
    // Both this selection (through OpsListener) and the explicit update below reset param1 to the
    // op's default. That is why the transform's own values are written only afterwards. An unknown
    // op gives None, which disables all inputs.
    choice.foreach(ops.setSelectedItem(_))
    update(choice)
    newFieldName.setText(tf.newColumn)
    param1.setText(tf.param1.value)
    tf.param2.foreach(t => param2.setText(t.value))
    tf.param3.foreach(t => param3.setSelectedItem(t.value))
  }

  def update(optChoice: Option[OpChoice]) {
    optChoice match {
      case Some(choice) =>
        // Re-enables the inputs in case an earlier None choice disabled them.
        List(param1Label,param1,param2Label,param2,param3Label,param3).foreach(_.setEnabled(true))
        param1Label.setText(choice.p1.label)
        param1.setText(choice.p1.value)
        choice.p2.map(pv => param2Label.setText(pv.label))
        choice.p3.map(pv => param3Label.setText(pv.label))

        List(param2Label, param2).foreach(_.setVisible(choice.p2.isDefined))
        List(param3Label, param3).foreach(_.setVisible(choice.p3.isDefined))

      case None =>
        List(param1Label,param1,param2Label,param2,param3Label,param3).foreach(_.setEnabled(false))
    }
  }

  object OpsListener extends ActionListener {
    override def actionPerformed(ev: ActionEvent) {
      // A null selection becomes None, which disables the parameter inputs.
      update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
    }
  }
}
