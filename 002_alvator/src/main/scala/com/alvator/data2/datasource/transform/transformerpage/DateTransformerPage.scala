/*
 * Builds a wizard page that configures a date transform: the user picks a DATE column from the
 * wizard's schema, an operation, up to two parameter values, and whether the result replaces the
 * column or goes into a newly named one. setWizard adds the widgets, lays them out and fills the
 * column list. It then loads the wizard's "transform" object into them, creating and storing a
 * default ToString transform when none is present. Choosing an operation shows and pre-fills that
 * operation's parameter fields, and doFinish reads the widgets back into a new DateTransform
 * stored under "transform".
 */
package com.alvator.data2.datasource.transform.transformerpage

import java.awt.event.ActionListener
import java.awt.event.ActionEvent

import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextField
import javax.swing.DefaultComboBoxModel
import javax.swing.JRadioButton
import javax.swing.ButtonGroup

import com.alvator.data._
import com.alvator.data2._
import com.alvator.data2.datasource.transform._
import com.alvator.data2.DataType._
import com.alvator.data.RichSchema._
import com.alvator.data.transform.DateTransform
import com.alvator.data.transform.DateTransform.Op
import com.alvator.data.transform.DateTransform.Op._
import com.alvator.data2.datasource.transform.transformerpage.DateTransformerPage._
import com.alvator.ui.wizard._
import nucleus.param.Template

object DateTransformerPage extends TransformUIDefinition {
  val pageName: String = DateTransform.TypeName
  val transformName = I18N.Universe getString "DateTransform"

  def appliesTo(tf: Transform) = tf.isInstanceOf[DateTransform]
  def newPage(): TransformWizardPage = new DateTransformerPage

  /**
   * id picks the localized label key, and value is the default text placed in the parameter field
   * when the operation is chosen.
   */
  case class ParamValue(id: String, value: String) {
    val label = I18N.Universe getString s"DateTransform.Label.$id"
  }

  /**
   * p1 and p2 declare which parameter fields the operation uses; None hides that field. Ordering
   * and toString both use the localized label, so the combo box shows and sorts operations by
   * their translated names.
   */
  class OpChoice(val id: String, val p1: Option[ParamValue] = None, val p2: Option[ParamValue] = None) extends Ordered[OpChoice] {
    val label = I18N.Universe getString s"DateTransform.Op.$id"
    def compare(other: OpChoice) = label.compareTo(other.label)
    override def toString = label
  }

  /**
   * No entry here supplies p2, so for every listed operation the second parameter field stays
   * hidden.
   */
  val AllOps = List(
    new OpChoice(ToString),
    new OpChoice(ToStringFormat, Some(ParamValue("Format", "yyyy-MM-dd"))),
    new OpChoice(ToInteger),
    new OpChoice(ToDecimal),
    new OpChoice(Day),
    new OpChoice(Month),
    new OpChoice(MonthShortString),
    new OpChoice(MonthLongString),
    new OpChoice(Quarter),
    new OpChoice(QuarterShortString),
    new OpChoice(Year),
    new OpChoice(SetDay, Some(ParamValue("Day", "1"))),
    new OpChoice(SetMonth, Some(ParamValue("Month", "1"))),
    new OpChoice(SetYear, Some(ParamValue("Year", "2000"))),
    new OpChoice(AddDays, Some(ParamValue("Increment", "1"))),
    new OpChoice(SubtractDays, Some(ParamValue("Decrement", "1"))),
    new OpChoice(AddMonths, Some(ParamValue("Increment", "1"))),
    new OpChoice(SubtractMonths, Some(ParamValue("Decrement", "1"))),
    new OpChoice(AddYears, Some(ParamValue("Increment", "1"))),
    new OpChoice(SubtractYears, Some(ParamValue("Decrement", "1"))),
    new OpChoice(FirstOfMonth),
    new OpChoice(LastOfMonth),
    new OpChoice(Min, Some(ParamValue("Value", "2000-01-01"))),
    new OpChoice(Max, Some(ParamValue("Value", "2000-01-01"))),
    new OpChoice(NullToDate, Some(ParamValue("Value", "2000-01-01"))),
    new OpChoice(Truncate)
  )

  /**
   * The order comes from the localized labels, so it can differ between locales.
   */
  val OpChoices = AllOps.sorted
}

class DateTransformerPage extends TransformWizardPage(pageName, null) with IFinishPage {

  /**
   * Set by setVisible(true); until then isPageComplete reports false even when every check passes.
   */
  private var initComplete = false
  val fieldsModel = new DefaultComboBoxModel[Object]()
  val fields = new JComboBox[Object](fieldsModel)
  val opsModel = buildOpsModel()
  val ops = new JComboBox[Object](opsModel)
  ops addActionListener OpsListener
  val inPlace = new JRadioButton
  val newField = new JRadioButton
  val bg = new ButtonGroup
  bg add inPlace
  bg add newField
  inPlace addActionListener ColListener
  newField addActionListener ColListener
  val newFieldName = new JTextField
  val param1Label = new JLabel("1")
  val param1 = new JTextField
  val param2Label = new JLabel("2")
  val param2 = new JTextField

  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()
    newFieldName.getDocument addDocumentListener new FieldWatcher(wiz)
    fillFields()
    I18N.UniverseMap injectObject (null, this, "DateTransform")
    I18N.UniverseMap injectComponents ("DateTransform.", m_Component)
    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Option turns a null lookup into None. Any value that is not a DateTransform gets a fresh
    // default, which is stored back before the widgets are filled.
    Option(tfwiz getObject "transform") match {
      case Some(tf: DateTransform) => initFrom(tf)
      case _ =>
        val tf = new DateTransform("", Op.ToString, None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  /**
   * Only records the first showing of the page; the call is not passed on to the superclass.
   */
  override def setVisible(b: Boolean): Unit = {
    if (b) initComplete = true
  }

  def doFinish(): Unit = {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    // Text is read only if the operation declares that parameter. For example, switching from
    // AddDays to Year gives p1 = None, so stale text in a hidden field is dropped.
    val p1 = op.p1.map(p => Template(param1.getText))
    val p2 = op.p2.map(p => Template(param2.getText))    
    // The name is trimmed here, and isPageComplete rejects a name that is empty after trimming.
    val newCol = if (newField.isSelected) Some(newFieldName.getText.trim) else None
    val tf = new DateTransform(field, op.id, p1, p2, newCol)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    m_Component add ("fields-label", new JLabel)
    m_Component add ("fields", fields)
    m_Component add ("ops-label", new JLabel)
    m_Component add ("ops", ops)
    m_Component add ("inPlace", inPlace)
    m_Component add ("newField", newField)
    m_Component add ("newFieldName", newFieldName)
    m_Component add ("p1-label", param1Label)
    m_Component add ("p1", param1)
    m_Component add ("p2-label", param2Label)
    m_Component add ("p2", param2)
  }

  private def layoutComponents(): Unit = {
    stickTop("fields")
    stickLeft("fields-label")
    vCenter ("fields-label", "fields")
    putRight ("fields", "fields-label,ops-label", 10)
    alignBelow ("ops", "fields")
    stickLeft("ops-label")
    vCenter ("ops-label", "ops")
    putBelow ("inPlace", "ops", 5)
    stickLeft("inPlace")
    putBelow ("newField", "inPlace", 5)
    stickLeft("newField")
    putRight ("newFieldName", "newField", 5)
    stickRight("newFieldName")
    vCenter ("newFieldName", "newField")
    alignBelow ("p1", "newFieldName", 10)
    stickRight("p1")
    stickLeft("p1-label")
    vCenter ("p1-label", "p1")
    alignBelow ("p2", "p1")
    stickLeft("p2-label")
    vCenter ("p2-label", "p2")
  }

  /**
   * Checks run in order and only the first failure's message is shown; setError(null) first clears
   * a message left by an earlier call.
   */
  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)
    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe getString "DoubleTransform.FieldRequired")
    }
    if (ok && newField.isSelected && (newFieldName.getText.trim.length == 0)) {
      ok = false
      setError(I18N.Universe getString "DoubleTransform.NewFieldRequired")
    }
    Option(m_Wizard.getContainer).foreach(_.updateMessage)
    initComplete && ok
  }

  private def buildOpsModel(): DefaultComboBoxModel[Object] = {
    val ret = new DefaultComboBoxModel[Object]()
    OpChoices foreach ret.addElement
    ret
  }

  private def fillFields(): Unit = {
    // Only columns whose type is DATE are offered, so a schema with none leaves the list empty and
    // the page incomplete.
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    schema.items
      .filter (_.dataType == DATE) foreach (si => fieldsModel addElement si.name)
  }

  /**
   * update(choice) resets the parameter fields to the operation's defaults, and then the saved
   * parameter values overwrite them. Reversing these steps would lose the saved values. An op id
   * not found in OpChoices hides both parameter fields.
   */
  private def initFrom(tf: DateTransform): Unit = {
    fields setSelectedItem tf.field
    val choice = OpChoices find (_.id == tf.op)
    choice foreach ops.setSelectedItem
    update (choice)
    // In-place is selected exactly when the transform has no new column name.
    inPlace setSelected (tf.newColumn.isEmpty)
    newField setSelected (newField.isEnabled && tf.newColumn.isDefined)
    newFieldName setEnabled (newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn.foreach (newFieldName.setText)
    tf.param1.map (t => param1.setText (t.value))
    tf.param2.map (t => param2.setText (t.value))
  }

  def update(optChoice: Option[OpChoice]): Unit = {
    optChoice match {
      case Some(choice) => {
        update (choice.p1, param1Label, param1)
        update (choice.p2, param2Label, param2)
      }
      case None => {
        List(
          param1Label, param1,
          param2Label, param2) foreach (_ setVisible false)
      }
    }
  }

  /**
   * When opt is defined, the label is set and the field's text is replaced by the default. Any
   * text the user typed is lost when the operation changes, and visibility follows whether opt is
   * defined.
   */
  def update(opt: Option[ParamValue],
             label: JLabel, field: JTextField): Unit = {
    opt foreach { value =>
      label setText value.label
      field setText value.value
    }
    label setVisible (opt.isDefined)
    field setVisible (opt.isDefined)
  }

  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      // A null selection becomes None, which hides all parameter widgets.
      update(Option(ops.getSelectedItem.asInstanceOf[DateTransformerPage.OpChoice]))
    }
  }

  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      // The name field is editable only while "new field" is both enabled and selected.
      newFieldName setEnabled (newField.isEnabled && newField.isSelected)
      // Refreshing the buttons re-runs the completeness check, so toggling to a new field with an
      // empty name disables finishing.
      Option(m_Wizard.getContainer).foreach(_.updateButtons)
    }
  }

}
