/*
 * Builds a Swing wizard page that edits a LongTransform: the user picks a LONG-typed schema
 * column, an operation, optional parameters, and whether the result replaces the column or goes
 * into a new one. The companion object ties the page to its transform type and holds the sorted
 * operation choices. When the page is given its wizard, it adds, lays out and localizes its
 * components, fills them from the wizard's schema, then seeds them from the wizard's "transform"
 * object, creating a default one if none exists. Operation changes flow through update to enable
 * matching inputs, and doFinish writes a fresh LongTransform back to the wizard.
 */
package com.alvator.data2
package datasource
package transform
package transformerpage

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.{DefaultComboBoxModel, _}

import com.alvator.data.RichSchema._
import com.alvator.data.transform._
import com.alvator.data.Transform
import com.alvator.ui.wizard._
import nucleus.param.Template

object LongTransformerPage extends TransformUIDefinition {
  def appliesTo(tf: Transform) = tf.isInstanceOf[LongTransform]
  def newPage() = new LongTransformerPage
  val pageName = LongTransform.TypeName
  val transformName = I18N.Universe.getString("LongTransform")

  /**
   * One operation in the combo. p1 is the default text for the first parameter, and its presence
   * alone decides whether param1 is enabled and saved. p2 enables the column picker for the second
   * parameter. allowsNewColumn false forces in-place output. Ordering compares localized labels.
   */
  class OpChoice (val id: String, val p1: Option[String] = None,
      val p2: Boolean = false, val allowsNewColumn: Boolean = true) extends Ordered[OpChoice] {
    val label = I18N.Universe.getString("LongTransform.Op." + id)
    def compare(other: OpChoice) = label.compareTo(other.label)
    override def toString = label
  }

  /**
   * Merge operations take no parameters and must write in place; retain operations and percent
   * enable the second parameter.
   */
  val AllOps = List(
    new OpChoice("to-string"),
    new OpChoice("to-hex-string"),
    new OpChoice("to-float"),
    new OpChoice("to-decimal"),
    new OpChoice("to-date"),
    new OpChoice("to-time"),
    new OpChoice("to-timestamp"),
    new OpChoice("add", Some("1")),
    new OpChoice("subtract", Some("1")),
    new OpChoice("multiply", Some("2")),
    new OpChoice("divide", Some("2")),
    new OpChoice("mod", Some("2")),
    new OpChoice("max", Some("0")),
    new OpChoice("min", Some("0")),
    new OpChoice("max-merge", None, false, false),
    new OpChoice("min-merge", None, false, false),
    new OpChoice("sum-merge", None, false, false),
    new OpChoice("product-merge", None, false, false),
    new OpChoice("average-merge", None, false, false),
    new OpChoice("median-merge", None, false, false),
    new OpChoice("standard-deviation-merge", None, false, false),
    new OpChoice("variance-merge", None, false, false),
    new OpChoice("max-retain", None, true),
    new OpChoice("min-retain", None, true),
    new OpChoice("sum-retain", None, true),
    new OpChoice("product-retain", None, true),
    new OpChoice("average-retain", None, true),
    new OpChoice("median-retain", None, true),
    new OpChoice("standard-deviation-retain", None, true),
    new OpChoice("variance-retain", None, true),
    new OpChoice("percent", None, true)
  )

  /**
   * Sorted by translated label through Ordered, so combo order follows the active locale rather
   * than list order.
   */
  val OpChoices = AllOps.sorted
}

class LongTransformerPage extends TransformWizardPage(LongTransformerPage.pageName, null) with IFinishPage {
  /**
   * Set by the first setVisible(true) and never cleared; isPageComplete reports false until then.
   */
  private var initComplete = false

  val fieldsModel = new DefaultComboBoxModel[AnyRef]
  val fields = new JComboBox[AnyRef](fieldsModel)

  val opsModel = buildOpsModel()
  val ops = new JComboBox[AnyRef](opsModel)
  ops.addActionListener(OpsListener)

  val inPlace = new JRadioButton
  val newField = new JRadioButton
  /**
   * Grouping makes the two radio buttons mutually exclusive.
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
  val groupsModel = new DefaultComboBoxModel[AnyRef]
  /**
   * Filled by fillGroupFields with every schema column, whatever its type.
   */
  val param2 = new JComboBox[AnyRef](groupsModel)

  /**
   * Order matters: components are added before layout and localization look them up by name, and
   * both models are filled before initFrom so setSelectedItem can match existing entries.
   */
  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)

    addComponents()
    layoutComponents()

    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))

    fillFields()
    fillGroupFields()

    I18N.UniverseMap.injectObject(null, this, "LongTransform")
    I18N.UniverseMap.injectComponents("LongTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]

    Option(tfwiz.getObject("transform")) match {
      case Some(tf: LongTransform) =>
        initFrom(tf)
      case _ =>
        // Default: no field, "to-string", no parameters, in-place output.
        val tf: LongTransform = new LongTransform("", "to-string", None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  override def setVisible(b: Boolean): Unit = {
    if (b) initComplete = true
  }

  /**
   * param1 always takes the field's current text; the OpChoice default only decides whether a
   * parameter is written at all. The new column name is trimmed.
   */
  def doFinish(): Unit = {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[LongTransformerPage.OpChoice]
    val p1: Option[Template] = op.p1.map((pv) => Template(param1.getText))
    val p2: Option[Template] = if (op.p2) Some(Template(String.valueOf(param2.getSelectedItem))) else None
    val newCol: Option[String] = if (newField.isSelected) Some(newFieldName.getText.trim) else None

    val tf = new LongTransform(field, op.id, p1, p2, newCol)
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

  /**
   * The first failing check sets the error message. For example, a selected new-field option with
   * name "  " trims to length 0 and reports NewFieldRequired. The result stays false until the
   * page has been shown, even when every check passes.
   */
  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)

    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("LongTransform.FieldRequired"))
    }

    if (ok && newField.isSelected && newFieldName.getText.trim.length == 0) {
      ok = false
      setError(I18N.Universe.getString("LongTransform.NewFieldRequired"))
    }

    Option(m_Wizard.getContainer).foreach(_.updateMessage())

    initComplete && ok
  }

  private def buildOpsModel(): DefaultComboBoxModel[AnyRef] = {
    val ret = new DefaultComboBoxModel[AnyRef]
    LongTransformerPage.OpChoices.foreach(ret.addElement(_))
    ret
  }

  /**
   * Only LONG columns are offered as the source field.
   */
  private def fillFields(): Unit = {
    m_Wizard.getObject("schema").asInstanceOf[DataSchema].items
        .filter((si) => si.dataType == DataType.LONG)
        .foreach((si) => fieldsModel.addElement(si.name))
  }

  private def fillGroupFields(): Unit = {
    m_Wizard.getObject("schema").asInstanceOf[DataSchema].items.foreach((si) => groupsModel.addElement(si.name))
  }

  /**
   * update runs before the radio buttons are set, so newField.isEnabled already reflects the
   * chosen operation's allowsNewColumn. A new column stored with a merge operation therefore
   * leaves newField unselected and the name field disabled.
   */
  private def initFrom(tf: LongTransform): Unit = {
    fields.setSelectedItem(tf.field)

    val choice = LongTransformerPage.OpChoices.find(_.id == tf.op)

    choice.foreach(ops.setSelectedItem(_))
    update(choice)

    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn.foreach(newFieldName.setText(_))

    // Stored parameter values overwrite the default text that update just put in param1.
    tf.param1.map((t) => param1.setText(t.value))
    tf.param2.map((t) => param2.setSelectedItem(t.value))
  }

  /**
   * Called on each operation change, so picking "add" resets param1 to "1" even if the user typed
   * another value. Choosing a merge operation disables newField and selects inPlace. With no
   * choice, only the parameter widgets are disabled.
   */
  def update(optChoice: Option[LongTransformerPage.OpChoice]): Unit = {
    optChoice match {
      case Some(choice) =>
        choice.p1.foreach(param1.setText(_))
        param1.setEnabled(choice.p1.isDefined)

        param2.setEnabled(choice.p2)

        newField.setEnabled(choice.allowsNewColumn)
        newFieldName.setEnabled(choice.allowsNewColumn && newField.isSelected)
        if (!choice.allowsNewColumn) inPlace.setSelected(true)
      case None =>
        List(param1Label, param1, param2Label, param2).foreach(_.setEnabled(false))
    }
  }

  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      update(Option(ops.getSelectedItem.asInstanceOf[LongTransformerPage.OpChoice]))
    }
  }

  /**
   * Runs for both radio buttons. It keeps the name field editable only when new-field output is
   * allowed and chosen, then asks the wizard container, if any, to refresh its buttons.
   */
  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer).foreach(_.updateButtons())
    }
  }
}
