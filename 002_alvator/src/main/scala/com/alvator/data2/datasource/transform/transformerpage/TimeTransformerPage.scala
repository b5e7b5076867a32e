/*
 * Builds a wizard page for setting up a time transform on a column of type TIME. The companion
 * object registers the page as a transform UI definition and holds a fixed catalogue of
 * operations, each with up to two parameters and their default texts. setWizard creates and lays
 * out the controls, fills the column list from the wizard's "schema" object, and restores the
 * wizard's "transform" object or stores a new default one. Listeners keep the parameter rows and
 * the new-column name field in step with the user's choices, and doFinish writes a fresh
 * TimeTransform back under "transform".
 */
package com.alvator.data2.datasource.transform.transformerpage

import java.awt.event.ActionListener
import java.awt.event.ActionEvent
import javax.swing.ButtonGroup
import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JRadioButton
import javax.swing.JTextField

import nucleus.param.Template
import com.alvator.data.Transform
import com.alvator.data.transform.TimeTransform
import com.alvator.data.RichSchema.schema2rich
import com.alvator.data2.DataSchema
import com.alvator.data2.DataType
import com.alvator.data2.datasource.transform.TransformWizard
import com.alvator.data2.datasource.transform.TransformWizardPage
import com.alvator.data2.datasource.transform.{ I18N, TransformUIDefinition }
import com.alvator.ui.wizard.FieldWatcher
import com.alvator.ui.wizard.IFinishPage
import com.alvator.ui.wizard.IWizard

object TimeTransformerPage extends TransformUIDefinition {

  /**
   * The same name is passed to the TransformWizardPage constructor as this page's id.
   */
  val pageName = TimeTransform.TypeName
  val transformName = I18N.Universe.getString("TimeTransform")

  /**
   * Matches on the runtime class, so any TimeTransform instance is edited with this page.
   */
  def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[TimeTransform]

  def newPage(): TransformWizardPage = new TimeTransformerPage

  /**
   * The id picks the localized label key "TimeTransform.Label.<id>". The value is the default text
   * put into the parameter field when the operation is chosen.
   */
  case class ParamValue(id: String, value: String) {
    val label = I18N.Universe.getString("TimeTransform.Label." + id)
  }

  /**
   * The id is the TimeTransform.Op constant stored in the transform. Sorting compares localized
   * labels, so the list order depends on the active resource bundle, and toString lets the combo
   * box show the label.
   */
  class OpChoice(val id: String, val p1: Option[ParamValue] = None, val p2: Option[ParamValue] = None)
      extends Ordered[OpChoice] {
    val label = I18N.Universe.getString("TimeTransform.Op." + id)

    def compare(other: OpChoice): Int = {
      label.compareTo(other.label)
    }

    override def toString: String = label
  }

  /**
   * No entry here sets p2, so the second parameter row is hidden for every operation in this list.
   * For example, AddHours offers an Increment field with the default "1", while Truncate offers
   * none.
   */
  val AllOps = List(
    new OpChoice(TimeTransform.Op.ToString),
    new OpChoice(TimeTransform.Op.ToStringFormat, Some(ParamValue("Format", "HH:mm:ss"))),
    new OpChoice(TimeTransform.Op.ToInteger),
    new OpChoice(TimeTransform.Op.ToDecimal),

    new OpChoice(TimeTransform.Op.Hours),
    new OpChoice(TimeTransform.Op.Minutes),
    new OpChoice(TimeTransform.Op.Seconds),
    new OpChoice(TimeTransform.Op.Milliseconds),

    new OpChoice(TimeTransform.Op.ToSeconds),
    new OpChoice(TimeTransform.Op.ToMilliseconds),

    new OpChoice(TimeTransform.Op.SetHours, Some(ParamValue("Hour", "0"))),
    new OpChoice(TimeTransform.Op.SetMinutes, Some(ParamValue("Minute", "0"))),
    new OpChoice(TimeTransform.Op.SetSeconds, Some(ParamValue("Second", "0"))),
    new OpChoice(TimeTransform.Op.SetMilliseconds, Some(ParamValue("Millisecond", "0"))),

    new OpChoice(TimeTransform.Op.AddHours, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimeTransform.Op.SubtractHours, Some(ParamValue("Decrement", "1"))),

    new OpChoice(TimeTransform.Op.AddMinutes, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimeTransform.Op.SubtractMinutes, Some(ParamValue("Decrement", "1"))),

    new OpChoice(TimeTransform.Op.AddSeconds, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimeTransform.Op.SubtractSeconds, Some(ParamValue("Decrement", "1"))),

    new OpChoice(TimeTransform.Op.AddMilliseconds, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimeTransform.Op.SubtractMilliseconds, Some(ParamValue("Decrement", "1"))),

    new OpChoice(TimeTransform.Op.Am),
    new OpChoice(TimeTransform.Op.Pm),

    new OpChoice(TimeTransform.Op.Truncate),
    new OpChoice(TimeTransform.Op.Min, Some(ParamValue("Value", "12:00:00"))),
    new OpChoice(TimeTransform.Op.Max, Some(ParamValue("Value", "12:00:00"))),
    new OpChoice(TimeTransform.Op.NullToTime, Some(ParamValue("Value", "00:00:00"))))

  /**
   * This is sorted once, when the object is first used, and both the ops combo and initFrom look
   * up choices in it.
   */
  val OpChoices: List[OpChoice] = AllOps.sorted
}

class TimeTransformerPage extends TransformWizardPage(TimeTransformerPage.pageName, null) with IFinishPage {
  import I18N.UniverseMap
  import TimeTransformerPage._

  val fieldsModel = new DefaultComboBoxModel[Object]
  val fields = new JComboBox[Object](fieldsModel)

  val opsModel = buildOpsModel()
  val ops = new JComboBox[Object](opsModel)

  val inPlace = new JRadioButton
  val newField = new JRadioButton
  val bg = new ButtonGroup
  bg.add(inPlace)
  bg.add(newField)

  val newFieldName = new JTextField

  val param1Label = new JLabel("1")
  val param1 = new JTextField

  val param2Label = new JLabel("2")
  val param2 = new JTextField

  // Set to true once the page has been made visible; until then
  // isPageComplete always reports the page as incomplete.
  private var initComplete = false

  /**
   * The order matters here. super sets m_Wizard, which fillFields needs. Components must be added
   * before layout and injection so that both find them by name in m_Component.
   */
  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)

    addComponents()
    layoutComponents()

    newFieldName.getDocument().addDocumentListener(new FieldWatcher(wiz))

    fillFields()

    UniverseMap.injectObject(null, this, "TimeTransform")
    UniverseMap.injectComponents("TimeTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Any other object, or a missing one, is replaced by a default transform with an empty field
    // and the ToString operation. That default is stored at once, so the wizard always holds a
    // TimeTransform.
    Option(tfwiz.getObject("transform")) match  {
      case Some(tf: TimeTransform) => initFrom(tf)
      case _ => {
        val tf = new TimeTransform("", TimeTransform.Op.ToString, None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
      }
    }
  }

  // Done creating and initializing components
  override def setVisible(b: Boolean): Unit = if(b) initComplete = true

  /**
   * A parameter Template is built only if the chosen operation declares that parameter; otherwise
   * the field's text is dropped. For example, AddHours with "3" gives p1 = Some(Template("3")),
   * and Am gives None. The new column name is trimmed, and in-place mode stores no name.
   */
  def doFinish(): Unit = {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    val p1 = op.p1.map(_ => Template(param1.getText))
    val p2 = op.p2.map(_ => Template(param2.getText))
    val newCol = if (newField.isSelected) Some(newFieldName.getText.trim) else None
    val tf = new TimeTransform(field, op.id, p1, p2, newCol)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    m_Component.add("fields-label", new JLabel)
    m_Component.add("fields", fields)

    m_Component.add("ops-label", new JLabel)
    m_Component.add("ops", ops)

    m_Component.add("inPlace", inPlace)
    m_Component.add("newField", newField)
    m_Component.add("newFieldName", newFieldName)

    m_Component.add("p1-label", param1Label)
    m_Component.add("p1", param1)

    m_Component.add("p2-label", param2Label)
    m_Component.add("p2", param2)
  }

  /**
   * Each editor is placed relative to an earlier one. fields sits 10 to the right of both labels,
   * and ops, p1 and p2 line up below it, so the editors share a left edge.
   */
  private def layoutComponents(): Unit = {
    stickTop("fields")
    stickLeft("fields-label")
    vCenter("fields-label", "fields")
    putRight("fields", "fields-label,ops-label", 10)

    alignBelow("ops", "fields")
    stickLeft("ops-label")
    vCenter("ops-label", "ops")

    putBelow("inPlace", "ops", 5)
    stickLeft("inPlace")

    putBelow("newField", "inPlace", 5)
    stickLeft("newField")
    putRight("newFieldName", "newField", 5)
    stickRight("newFieldName")
    vCenter("newFieldName", "newField")

    alignBelow("p1", "newFieldName", 10)
    stickRight("p1")
    stickLeft("p1-label")
    vCenter("p1-label", "p1")

    alignBelow("p2", "p1")
    stickLeft("p2-label")
    vCenter("p2-label", "p2")
  }

  /**
   * The checks run in order and stop after the first failure, so only one error message shows. The
   * name check runs only once a field is chosen. Even valid input reports incomplete until
   * setVisible(true) has set initComplete.
   */
  override def isPageComplete(): Boolean = {
    var ok = true

    setError(null)

    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.FieldRequired"))
    }

    if (ok && newField.isSelected && newFieldName.getText.trim.length == 0) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.NewFieldRequired"))
    }

    Option(m_Wizard.getContainer).foreach(_.updateMessage())
    return initComplete && ok
  }

  private def buildOpsModel(): DefaultComboBoxModel[Object] = {
    val ret = new DefaultComboBoxModel[Object]
    OpChoices.foreach(ret.addElement(_))
    ret
  }

  /**
   * Only TIME columns are listed. If the schema has none, the combo stays empty and isPageComplete
   * can never pass.
   */
  private def fillFields(): Unit = {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    val items = schema.items.filter(si => si.dataType == DataType.TIME)
    for (si <- items) fieldsModel.addElement(si.name)
  }

  /**
   * update(choice) writes the default parameter texts first. The stored parameter values then
   * overwrite them, so a saved transform keeps its own values. An op id not in OpChoices hides all
   * parameter controls.
   */
  private def initFrom(tf: TimeTransform): Unit = {
    fields.setSelectedItem(tf.field)
    val choice = OpChoices.find(_.id == tf.op)
    choice match {
      case Some(x) => ops.setSelectedItem(x)
      case _ =>
    }
    update(choice)

    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn.foreach(col => newFieldName.setText(col))

    tf.param1.map(t => param1.setText(t.value))
    tf.param2.map(t => param2.setText(t.value))
  }

  /**
   * With no choice, all four parameter components are hidden.
   */
  def update(optChoice: Option[OpChoice]): Unit = optChoice match {
    case Some(choice) => {
      update(choice.p1, param1Label, param1)
      update(choice.p2, param2Label, param2)
    }
    case None => {
      val componentsToHide: List[JComponent] = List(param1Label, param1, param2Label, param2)
      componentsToHide.foreach(_.setVisible(false))
    }
  }

  /**
   * A None parameter leaves the old text in the field but hides the field and its label.
   */
  def update(opt: Option[ParamValue], label: JLabel, field: JTextField): Unit = {
    opt.foreach(pv => {
      label.setText(pv.label)
      field.setText(pv.value)
    })
    label.setVisible(opt.isDefined)
    field.setVisible(opt.isDefined)
  }

  /**
   * Choosing another operation resets the parameter fields to that operation's defaults, replacing
   * anything already typed.
   */
  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
    }
  }

  /**
   * The name field is enabled only while "new field" is selected. updateButtons lets the wizard
   * recheck isPageComplete after the mode changes.
   */
  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer).foreach(_.updateButtons())
    }
  }

  // These listeners are added in the constructor, before setWizard runs, so setting the selected
  // operation in initFrom also fires OpsListener.
  ops.addActionListener(OpsListener)

  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)
}
