/*
 * A wizard page for setting up a DoubleTransform. The user picks a DOUBLE column from the wizard's
 * "schema" object, an operation and its parameters, and chooses whether the result replaces the
 * column or goes into a new named column. The companion object registers the page and holds the
 * sorted operation list, whose OpChoice flags decide which controls are enabled. setWizard builds
 * the components, fills the combo boxes, then loads the wizard's "transform" object into the
 * controls. doFinish writes a new DoubleTransform back under that same key.
 */
package com.alvator.data2.datasource.transform.transformerpage

import java.awt.event.{ActionListener, ActionEvent}
import javax.swing._

import com.alvator.data.{RichSchema, Transform}
import RichSchema._
import com.alvator.data.transform.DoubleTransform
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.data2.datasource.transform.{I18N, TransformWizard, TransformWizardPage, TransformUIDefinition}
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard}

import nucleus.param.Template

object DoubleTransformerPage extends TransformUIDefinition {
  val pageName = DoubleTransform.TypeName
  def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[DoubleTransform]
  def newPage(): TransformWizardPage = new DoubleTransformerPage
  val transformName = I18N.Universe.getString("DoubleTransform")

  /**
   * p1, when defined, is the default text for the first parameter and enables that field. p2
   * enables the column combo. If allowsNewColumn is false, the result must go in place. Ordering
   * compares translated labels, so the sort order depends on the resource bundle.
   */
  class OpChoice(val id: String, val p1: Option[String] = None,
                 val p2: Boolean = false, val allowsNewColumn: Boolean = true)
    extends Ordered[OpChoice] {
    val label = I18N.Universe.getString("DoubleTransform.Op." + id)
    def compare(other: OpChoice) = label.compareTo(other.label)
    override def toString = label
  }

  val AllOps = List(
    new OpChoice("to-string"),
    new OpChoice("to-integer"),
    new OpChoice("to-floor"),
    new OpChoice("to-ceiling"),
    new OpChoice("to-decimal"),
    new OpChoice("round-up"),
    new OpChoice("round-down"),
    new OpChoice("round-half-up"),
    new OpChoice("round-half-down"),
    new OpChoice("round-half-even"),
    new OpChoice("add", Some("1")),
    new OpChoice("subtract", Some("1")),
    new OpChoice("multiply", Some("2")),
    new OpChoice("divide", Some("2")),
    new OpChoice("mod", Some("2")),
    new OpChoice("max", Some("0")),
    new OpChoice("min", Some("0")),
    new OpChoice("max-merge", allowsNewColumn = false),
    new OpChoice("min-merge", allowsNewColumn = false),
    new OpChoice("sum-merge", allowsNewColumn = false),
    new OpChoice("product-merge", allowsNewColumn = false),
    new OpChoice("average-merge", allowsNewColumn = false),
    new OpChoice("median-merge", allowsNewColumn = false),
    new OpChoice("standard-deviation-merge", allowsNewColumn = false),
    new OpChoice("variance-merge", allowsNewColumn = false),
    new OpChoice("max-retain", p2 = true),
    new OpChoice("min-retain", p2 = true),
    new OpChoice("sum-retain", p2 = true),
    new OpChoice("product-retain", p2 = true),
    new OpChoice("average-retain", p2 = true),
    new OpChoice("median-retain", p2 = true),
    new OpChoice("standard-deviation-retain", p2 = true),
    new OpChoice("variance-retain", p2 = true),
    new OpChoice("percent", p2 = true))

  /**
   * Sorted by translated label, so the combo's order follows the locale. initFrom finds a choice
   * by id, not by position.
   */
  val OpChoices = AllOps.sorted
}

class DoubleTransformerPage extends TransformWizardPage(
                                     DoubleTransformerPage.pageName, null) with IFinishPage {
  import DoubleTransformerPage._
  import I18N._

  /**
   * Stays false until the page is first shown, so isPageComplete reports the page as incomplete
   * before then, even when every field is valid.
   */
  private var initComplete = false

  val fieldsModel = new DefaultComboBoxModel[Object]
  val fields = new JComboBox[Object](fieldsModel)
  val opsModel = buildOpsModel()
  val ops = new JComboBox[Object](opsModel)
  ops.addActionListener(OpsListener)
  val inPlace = new JRadioButton
  val newField = new JRadioButton
  /**
   * The ButtonGroup makes the in-place and new-column choices exclusive.
   */
  val bg = new ButtonGroup
  bg.add(inPlace)
  bg.add(newField)
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)
  val newFieldName = new JTextField
  val param1Label = new JLabel("1")
  val param1 = new JTextField
  val param2Label = new JLabel("2")
  val groupsModel = new DefaultComboBoxModel[Object]
  val param2 = new JComboBox[Object](groupsModel)

  override def setWizard(wiz: IWizard) = {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()
    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))
    fillFields()
    fillGroupFields()

    // Runs after addComponents, so the named components already exist when texts are injected
    // under the "DoubleTransform." prefix.
    I18N.UniverseMap.injectObject(null, this, "DoubleTransform")
    I18N.UniverseMap.injectComponents("DoubleTransform.", m_Component)
    val tfwiz = wiz.asInstanceOf[TransformWizard]

    // An existing DoubleTransform is reused. Otherwise a default one with an empty field and
    // "to-string" is stored first, so the wizard holds a transform from here on.
    tfwiz.getObject("transform") match {
      case tf: DoubleTransform => initFrom(tf)
      case _ =>
        val tf = new DoubleTransform("", "to-string", None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  /**
   * Only showing the page has an effect here: true sets initComplete, and false does nothing.
   */
  override def setVisible(b: Boolean) = if (b) initComplete = true
  def doFinish() = {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    // The parameter value is whatever is typed in param1; the op's default only decides whether a
    // parameter exists. For example, "add" with "5" typed gives Some(Template("5")).
    val p1 = op.p1.map{x =>
      Template(param1.getText)
    }
    val p2 = if (op.p2) {
      // String.valueOf turns the selected column name into text; with no selection it yields the
      // string "null".
      Some(Template(String.valueOf(param2.getSelectedItem)))
    } else None

    // The name is trimmed here, and isPageComplete rejects a blank name when a new column is
    // chosen.
    val newCol = if (newField.isSelected) Some(newFieldName.getText.trim) else
      None

    val tf = new DoubleTransform(field, op.id, p1, p2, newCol)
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

  override def isPageComplete() = {
    var ok = true
    setError(null)

    // The checks run in order and the second runs only if the first passes, so only the first
    // failure's message is set.
    if (fields.getSelectedItem == null) {
      ok = false
      setError(Universe.getString("DoubleTransform.FieldRequired"))
    }

    if (ok && newField.isSelected &&
        newFieldName.getText.trim.length == 0) {
      ok = false
      setError(Universe.getString("DoubleTransform.NewFieldRequired"))
    }

    // getContainer may be null before the page is attached, hence the Option.
    Option(m_Wizard.getContainer).foreach(_.updateMessage())
    initComplete && ok
  }

  private def buildOpsModel(): DefaultComboBoxModel[Object] = {
    val ret = new DefaultComboBoxModel[Object]
    OpChoices.foreach(ret.addElement)
    ret
  }

  private def fillFields(): Unit = {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    // Only DOUBLE columns can be the target, while fillGroupFields lists every column for the
    // second parameter.
    for (si <- schema.items.filter(_.dataType == DataType.DOUBLE)) {
      fieldsModel.addElement(si.name)
    }
  }

  private def fillGroupFields(): Unit = {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    for (si <- schema.items) {
      groupsModel.addElement(si.name)
    }
  }

  private def initFrom(tf: DoubleTransform): Unit = {
    fields.setSelectedItem(tf.field)
    // An unknown op id leaves the ops selection unchanged, and update(None) then disables the
    // parameter controls.
    val choice = OpChoices.find(_.id == tf.op)
    choice foreach ops.setSelectedItem
    update(choice)
    inPlace.setSelected(tf.newColumn.isEmpty)
    // update has already run, so newField's enabled state reflects allowsNewColumn. A merge op
    // therefore keeps the result in place even if tf names a new column.
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn foreach newFieldName.setText
    // This overwrites the default text that update just put in param1.
    tf.param1.map(x => param1.setText(x.value))
    tf.param2.map(x => param2.setSelectedItem(x.value))
  }

  def update(optChoice: Option[OpChoice]): Unit = {
    optChoice match {
      case Some(choice) =>
        // The default is set on every op change, so switching ops replaces typed text. For
        // example, choosing "multiply" sets param1 to "2".
        choice.p1.foreach(param1.setText)
        param1.setEnabled(choice.p1.isDefined)
        param2.setEnabled(choice.p2)
        newField.setEnabled(choice.allowsNewColumn)
        newFieldName.setEnabled(choice.allowsNewColumn && newField.isSelected)
        if (!choice.allowsNewColumn) inPlace.setSelected(true)
      // With no op selected, both parameter labels and inputs are disabled, while the column
      // controls keep their state.
      case None => List(param1Label, param1, param2Label, param2) foreach (_.setEnabled(false))
    }
  }

  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent) = {
      update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
    }
  }

  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent) = {
      // The name field is usable only when the new-column button is both enabled and selected. The
      // container is then asked to refresh its buttons.
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer).foreach(_.updateButtons())
    }
  }
}
