/*
 * Builds a wizard page that edits a CompareTransform: the user picks a schema field, a comparison
 * operation, an optional parameter, and whether the result stays in place or goes to a new named
 * column. The companion object registers the page as a TransformUIDefinition and holds the
 * operation choices, sorted by label. setWizard builds and lays out the Swing controls and fills
 * the field list from the wizard's "schema" object. It then seeds the controls from the wizard's
 * "transform" object. Listeners keep the parameter row and the new-name box in step with the
 * selections, isPageComplete validates them, and doFinish stores a fresh CompareTransform under
 * "transform".
 */
package com.alvator.data2.datasource.transform.transformerpage

import com.alvator.data.RichSchema.schema2rich
import com.alvator.data.Transform
import com.alvator.data.transform.CompareTransform
import com.alvator.data.transform.CompareTransform.Op
import com.alvator.data2.DataType
import com.alvator.data2.datasource.transform.{
  I18N, TransformUIDefinition, TransformWizard, TransformWizardPage
}
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage}
import java.awt.event. {ActionListener, ActionEvent}
import javax.swing. {ButtonGroup, DefaultComboBoxModel, JComboBox, JLabel, JRadioButton, JTextField}
import nucleus.param.Template

object CompareTransformerPage extends TransformUIDefinition {
  val pageName = CompareTransform.TypeName

  val transformName = I18N.Universe.getString("CompareTransform")

  def appliesTo(tf: Transform) =
    tf.isInstanceOf[CompareTransform]

  def newPage(): TransformWizardPage =
    new CompareTransformerPage()

  /**
   * Pairs an operation id with whether it needs a typed parameter; ordering and toString both use
   * the localized label, so the combo box lists labels alphabetically for the current locale.
   */
  class OpChoice(val id: String, val showParam: Boolean) extends Ordered[OpChoice] {
    val label = I18N.Universe.getString("CompareTransform.Op." + id)

    def compare(other: OpChoice) =
      label.compareTo(other.label)

    override def toString() =
      label
  }

  /**
   * Only the six plain comparisons take a parameter; every Previous and Next variant has showParam
   * false.
   */
  val AllOps = List(
    new OpChoice(Op.Equal, true),
    new OpChoice(Op.MoreThan, true),
    new OpChoice(Op.LessThan, true),
    new OpChoice(Op.NotEqual, true),
    new OpChoice(Op.NotMoreThan, true),
    new OpChoice(Op.NotLessThan, true),
    new OpChoice(Op.PreviousEqual, false),
    new OpChoice(Op.PreviousMoreThan, false),
    new OpChoice(Op.PreviousLessThan, false),
    new OpChoice(Op.PreviousNotEqual, false),
    new OpChoice(Op.PreviousNotMoreThan, false),
    new OpChoice(Op.PreviousNotLessThan, false),
    new OpChoice(Op.NextEqual, false),
    new OpChoice(Op.NextMoreThan, false),
    new OpChoice(Op.NextLessThan, false),
    new OpChoice(Op.NextNotEqual, false),
    new OpChoice(Op.NextNotMoreThan, false),
    new OpChoice(Op.NextNotLessThan, false))

  /**
   * Sorted through Ordered, i.e. by label; this is the list used both to fill the combo box and to
   * look up an id in initFrom.
   */
  val OpChoices = AllOps.sorted
}

class CompareTransformerPage extends TransformWizardPage(CompareTransformerPage.pageName, null) with IFinishPage {

  val fieldsModel = new DefaultComboBoxModel[Object]()
  val fields = new JComboBox[Object](fieldsModel)

  /**
   * Fields initialize in declaration order, so opsModel must be built before the combo box that
   * wraps it.
   */
  val opsModel = buildOpsModel()
  val ops = new JComboBox[Object](opsModel)
  ops.addActionListener(OpsListener)

  val inPlace = new JRadioButton()
  val newField = new JRadioButton()
  val bg = new ButtonGroup()
  bg.add(inPlace)
  bg.add(newField)
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)

  val newFieldName = new JTextField()

  val param1Label = new JLabel("1")
  val param1 = new JTextField()

  /**
   * Latches true on the first showing and never resets; until then isPageComplete reports false
   * whatever the inputs.
   */
  private var initComplete = false

  /**
   * addComponents must run before layoutComponents, which addresses the controls by the names
   * given there. fillFields must precede initFrom, because a non-editable JComboBox ignores
   * setSelectedItem for an item absent from its model.
   */
  override def setWizard(wiz: com.alvator.ui.wizard.IWizard): Unit = {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()
    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))
    fillFields()

    I18N.UniverseMap.injectObject(null, this, "CompareTransform")
    I18N.UniverseMap.injectComponents("CompareTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // An existing CompareTransform seeds the controls; otherwise a default (no field, Equal, empty
    // parameter, in place) is stored first, so "transform" is set either way.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: CompareTransform) =>
        initFrom(tf)
      case _ =>
        val tf = new CompareTransform("", Op.Equal, Template(""), None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  override def setVisible(b: Boolean): Unit = {
    if (b) initComplete = true
  }

  /**
   * The parameter is dropped for choices that take none, e.g. PreviousEqual always yields
   * Template(""). The new column name is trimmed and used only when the new-field button is
   * selected.
   */
  def doFinish(): Unit = {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[CompareTransformerPage.OpChoice]
    val p1 = if (op.showParam) Template(param1.getText) else Template("")
    val newCol =
      if (newField.isSelected) Some(newFieldName.getText.trim) else None

    val tf = new CompareTransform(field, op.id, p1, newCol)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    m_Component.add("fields-label", new JLabel())
    m_Component.add("fields", fields)

    m_Component.add("ops-label", new JLabel())
    m_Component.add("ops", ops)

    m_Component.add("inPlace", inPlace)
    m_Component.add("newField", newField)
    m_Component.add("newFieldName", newFieldName)

    m_Component.add("p1-label", param1Label)
    m_Component.add("p1", param1)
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
    stickRight("p2")
  }

  /**
   * Clears any earlier error, then checks the field and, only if that passed, the new name, so at
   * most one error is set. Example: new field selected with name "  " trims to length 0 and fails.
   */
  override def isPageComplete() = {
    var ok = true

    setError(null)

    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.FieldRequired"))
    }

    if (ok && newField.isSelected &&
        (newFieldName.getText.trim.length == 0)) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.NewFieldRequired"))
    }

    // Lets the wizard container show the error just set or cleared.
    Option(m_Wizard.getContainer).foreach { _.updateMessage() }

    initComplete && ok
  }

  private def buildOpsModel() = {
    val ret = new DefaultComboBoxModel[Object]()
    CompareTransformerPage.OpChoices.foreach(ret.addElement)
    ret
  }

  private def fillFields(): Unit = {
    import com.alvator.data2.DataSchema
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    // Fields of UNKNOWN type are left out of the choice list.
    schema.items.filter(_.dataType != DataType.UNKNOWN).foreach { si =>
      fieldsModel.addElement(si.name)
    }
  }

  private def initFrom(tf: CompareTransform): Unit = {
    fields.setSelectedItem(tf.field)

    // If tf.op matches no choice, the combo box keeps its first entry and the parameter row's
    // visibility is left as it was.
    val choice = CompareTransformerPage.OpChoices.find(_.id == tf.op)
    choice foreach { op =>
      ops.setSelectedItem(op)
      param1Label.setVisible(op.showParam)
      param1.setVisible(op.showParam)
      if (op.showParam)
        param1.setText(tf.param1.value)
    }

    // The name box is enabled only when a new column was recorded, matching what ColListener
    // enforces later.
    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn.foreach { newFieldName.setText(_) }
  }

  /**
   * Only toggles visibility; hidden parameter text is kept but ignored by doFinish.
   */
  def update(optChoice: Option[CompareTransformerPage.OpChoice]): Unit = {
    optChoice foreach { op =>
      param1Label.setVisible(op.showParam)
      param1.setVisible(op.showParam)
                     }
  }

  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      // Option guards against a null selection.
      update(Option(
        ops.getSelectedItem.asInstanceOf[CompareTransformerPage.OpChoice]))
    }
  }

  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      // Asks the wizard to refresh its buttons, which re-runs the completion check after the
      // output choice changes.
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer).foreach { _.updateButtons() }
    }
  }
}
