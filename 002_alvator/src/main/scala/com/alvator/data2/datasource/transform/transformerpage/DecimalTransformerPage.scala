/*
 * Builds a wizard page for setting up a decimal transform. The user picks a DECIMAL schema field,
 * an operation, optional parameters, and whether the result replaces the field or goes to a new
 * column. setWizard adds and lays out the Swing controls, fills the combos from the wizard's
 * "schema" object and restores the controls from the wizard's "transform" object. Picking an
 * operation runs update, which enables or disables controls according to that OpChoice's flags.
 * isPageComplete checks the choices, and doFinish reads the controls back into a new
 * DecimalTransform stored under "transform".
 */
package com.alvator.data2.datasource.transform.transformerpage

import java.awt.event._
import javax.swing._

import com.alvator.data.transform.DecimalTransform
import com.alvator.data.transform.DecimalTransform.Op
import com.alvator.data2.datasource.transform.transformerpage.DecimalTransformerPage._
import com.alvator.data2.datasource.transform.{I18N, TransformUIDefinition, TransformWizard, TransformWizardPage}
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.data.{SchemaItem, Transform}
import com.alvator.data.RichSchema._
import nucleus.param.Template
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard}

/**
 * The controls are built at construction, but nothing is added to the panel until setWizard runs,
 * because adding, layout and the schema lookup all need the wizard.
 */
class DecimalTransformerPage extends TransformWizardPage(pageName, null) with IFinishPage {
  /**
   * Becomes true the first time the page is shown and never goes back to false; until then
   * isPageComplete returns false whatever the controls hold.
   */
  private var initComplete: Boolean = false

  /**
   * Holds only the names of DECIMAL schema items, added by fillFields.
   */
  val fieldsModel = new DefaultComboBoxModel[AnyRef]
  val fields = new JComboBox(fieldsModel)

  val opsModel: DefaultComboBoxModel[AnyRef] = buildOpsModel()
  val ops = new JComboBox[AnyRef](opsModel)
  ops.addActionListener(OpsListener)

  val inPlace = new JRadioButton
  val newField = new JRadioButton
  /**
   * The group makes the two radio buttons exclusive, so exactly one of them can be selected at a
   * time.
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
  /**
   * Lists every schema field name of any type, added by fillGroupFields; the selected name becomes
   * the transform's second parameter.
   */
  val groupsModel = new DefaultComboBoxModel[AnyRef]
  val param2 = new JComboBox[AnyRef](groupsModel)

  object OpsListener extends ActionListener {
    /**
     * The selection is null while the model is empty, and Option turns that into None, so update
     * disables the parameter controls.
     */
    def actionPerformed(ev: ActionEvent): Unit = update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
  }

  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      // The name box is usable only when the current op allows a new column and that option is
      // selected; updateButtons makes the wizard ask isPageComplete again.
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer).foreach(_.updateButtons())
    }
  }

  /**
   * super runs first so m_Wizard is set, and the controls are added before the I18N injection so
   * the named components exist when their text is filled in.
   */
  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()

    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))

    // Both combos are filled before initFrom so the restored field and group names are already
    // among the list entries.
    fillFields()
    fillGroupFields()

    // I18N support
    I18N.UniverseMap.injectObject(null, this, "DecimalTransform")
    I18N.UniverseMap.injectComponents("DoubleTransform.", m_Component)

    // Initialize from the transformer.
    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // When the wizard holds no DecimalTransform, a default with an empty field and the ToString op
    // is stored first, so the page always edits a stored transform.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: DecimalTransform) => initFrom(tf)
      case _ =>
        val tf = new DecimalTransform("", Op.ToString, None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  /**
   * Only showing the page is recorded; hiding it leaves the flag unchanged.
   */
  override def setVisible(b: Boolean): Unit = if (b) initComplete = true

  def doFinish(): Unit = {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val selectedOp = ops.getSelectedItem.asInstanceOf[OpChoice]
    val op = selectedOp.id
    // A first parameter is kept only for ops that define a default. With Add, a typed "5" becomes
    // Template("5"); with ToString, p1 is None and the text box is ignored.
    val p1 = selectedOp.p1 map { _ =>
      Template(param1.getText)
    }
    val p2 = if (!selectedOp.p2) None else Some(Template(String.valueOf(param2.getSelectedItem)))
    // Merge ops disable newField, so they always give None (in place), even if the radio button
    // was selected under an earlier op.
    val newCol = if (newField.isEnabled && newField.isSelected) Some(newFieldName.getText.trim) else None
    val tf = new DecimalTransform(field, op, p1, p2, newCol)
    m_Wizard.putObject("transform", tf)
  }

  /**
   * These names are the keys used by the layout calls and by injectComponents; the fields and ops
   * labels start empty and get their text from injection.
   */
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
    // Row 1
    stickTop("fields")
    stickLeft("fields-label")
    vCenter("fields-label", "fields")
    // Placing fields to the right of both labels makes the wider label set the column edge, and
    // ops lines up under it.
    putRight("fields", "fields-label,ops-label", 10)

    // Row 2
    alignBelow("ops", "fields")
    stickLeft("ops-label")
    vCenter("ops-label", "ops")

    // Row 3
    putBelow("inPlace", "ops", 5)
    stickLeft("inPlace")

    // Row 4
    putBelow("newField", "inPlace", 5)
    stickLeft("newField")
    putRight("newFieldName", "newField", 5)
    stickRight("newFieldName")
    vCenter("newFieldName", "newField")

    // Row 5
    alignBelow("p1", "newFieldName", 10)
    stickRight("p1")
    stickLeft("p1-label")
    vCenter("p1-label", "p1")

    // Row 6
    alignBelow("p2", "p1")
    stickLeft("p2-label")
    vCenter("p2-label", "p2")
  }

  /**
   * The checks run in order and only the first failing one sets the message; setError(null) first
   * clears any message left from an earlier call.
   */
  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)
    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.FieldRequired"))
    }
    // A new column name is needed only while that option is selected; a name made only of spaces
    // counts as empty.
    if (ok && newField.isSelected && newFieldName.getText.trim.length == 0) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.NewFieldRequired"))
    }
    Option(m_Wizard.getContainer).foreach(_.updateMessage())
    initComplete && ok
  }

  private def buildOpsModel(): DefaultComboBoxModel[AnyRef] = {
    val ret = new DefaultComboBoxModel[AnyRef]
    for (op <- OpChoices) ret.addElement(op)
    ret
  }

  private def fillFields(): Unit = {
    def isDecimal(si: SchemaItem) = si.dataType == DataType.DECIMAL
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    schema.items.filter(isDecimal).foreach(si => fieldsModel.addElement(si.name))
  }

  private def fillGroupFields(): Unit = {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    schema.items.foreach(si => groupsModel.addElement(si.name))
  }

  private def initFrom(tf: DecimalTransform): Unit = {
    fields.setSelectedItem(tf.field)

    // An op id not found in OpChoices leaves the ops combo as it was and passes None to update,
    // which disables the parameter controls.
    val choice = OpChoices.find(_.id == tf.op)
    choice foreach ops.setSelectedItem
    update(choice)

    // These lines run after update so newField.isEnabled already reflects the restored op.
    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn foreach newFieldName.setText
    // The stored parameter values are applied after update, so they replace the defaults that
    // update wrote into the controls.
    tf.param1 map { t => param1.setText(t.value) }
    tf.param2 map { t => param2.setSelectedItem(t.value) }
  }

  def update(optChoice: Option[OpChoice]): Unit = {
    def setEnabled(b: Boolean)(cs: JComponent*): Unit = cs.foreach(_.setEnabled(b))

    optChoice match {
      case Some(choice) =>
        // Picking an op overwrites the first parameter with that op's default, for example "0" for
        // RoundHalfUp or "2" for Multiply; ops without one keep the old text but disable the box.
        choice.p1 foreach param1.setText
        param1.setEnabled(choice.p1.isDefined)

        // Op ids beginning with "round-" label the parameter as a number of decimals, and every
        // other op labels it as a value.
        val p1Label = if (choice.id startsWith "round-") P1Decimals else P1Value
        param1Label.setText(p1Label)

        param2.setEnabled(choice.p2)

        newField.setEnabled(choice.allowsNewColumn)
        newFieldName.setEnabled(choice.allowsNewColumn && newField.isSelected)
        // Ops that do not allow a new column force the in-place option.
        if (!choice.allowsNewColumn)
          inPlace.setSelected(true)

      // Only the parameter controls are disabled; the two radio buttons keep their state.
      case None => setEnabled(b = false)(param1Label, param1, param2Label, param2)
    }
  }
}

object DecimalTransformerPage extends TransformUIDefinition {
  val pageName: String = DecimalTransform.TypeName
  val transformName: String = I18N.Universe.getString("DecimalTransform")
  val P1Value: String = I18N.Universe.getString("DecimalTransform.Value")
  val P1Decimals: String = I18N.Universe.getString("DecimalTransform.Decimals")

  /**
   * p1 is the default text of the first parameter, and None means the op takes no first parameter.
   * p2 marks ops that use a field from the second combo, and allowsNewColumn controls whether the
   * new-column option is offered.
   */
  class OpChoice(val id: String, val p1: Option[String] = None, val p2: Boolean = false, val allowsNewColumn: Boolean = true)
    extends Ordered[OpChoice] {

    /**
     * The localized label is looked up under "DoubleTransform.Op." plus the id, and it is used
     * both for display and for sorting.
     */
    val label: String = I18N.Universe.getString("DoubleTransform.Op." + id)

    def compare(other: OpChoice): Int = label.compareTo(other.label)

    override def toString(): String = label
  }

  val AllOps = List(
    new OpChoice(Op.ToString),
    new OpChoice(Op.ToInteger),
    new OpChoice(Op.ToFloor),
    new OpChoice(Op.ToCeiling),
    new OpChoice(Op.ToFloat),
    new OpChoice(Op.RoundUp, p1 = Some("0")),
    new OpChoice(Op.RoundDown, p1 = Some("0")),
    new OpChoice(Op.RoundHalfUp, p1 = Some("0")),
    new OpChoice(Op.RoundHalfDown, p1 = Some("0")),
    new OpChoice(Op.RoundHalfEven, p1 = Some("0")),

    new OpChoice(Op.Add, p1 = Some("1")),
    new OpChoice(Op.Subtract, p1 = Some("1")),
    new OpChoice(Op.Multiply, p1 = Some("2")),
    new OpChoice(Op.Divide, p1 = Some("2")),
    new OpChoice(Op.Mod, p1 = Some("2")),
    new OpChoice(Op.Max, p1 = Some("0")),
    new OpChoice(Op.Min, p1 = Some("0")),

    new OpChoice(Op.MaxMerge, p1 = None, p2 = false, allowsNewColumn = false),
    new OpChoice(Op.MinMerge, p1 = None, p2 = false, allowsNewColumn = false),
    new OpChoice(Op.SumMerge, p1 = None, p2 = false, allowsNewColumn = false),
    new OpChoice(Op.ProductMerge, p1 = None, p2 = false, allowsNewColumn = false),
    new OpChoice(Op.AverageMerge, p1 = None, p2 = false, allowsNewColumn = false),
    new OpChoice(Op.MedianMerge, p1 = None, p2 = false, allowsNewColumn = false),
    new OpChoice(Op.StandardDeviationMerge, p1 = None, p2 = false, allowsNewColumn = false),
    new OpChoice(Op.VarianceMerge, p1 = None, p2 = false, allowsNewColumn = false),

    new OpChoice(Op.MaxRetain, p2 = true),
    new OpChoice(Op.MinRetain, p2 = true),
    new OpChoice(Op.SumRetain, p2 = true),
    new OpChoice(Op.ProductRetain, p2 = true),
    new OpChoice(Op.AverageRetain, p2 = true),
    new OpChoice(Op.MedianRetain, p2 = true),
    new OpChoice(Op.StandardDeviationRetain, p2 = true),
    new OpChoice(Op.VarianceRetain, p2 = true),

    new OpChoice(Op.Percent, p2 = true))

  /**
   * Sorting goes through compare, which is alphabetical by localized label, so the menu order
   * depends on the active locale.
   */
  val OpChoices: List[OpChoice] = AllOps.sorted

  /**
   * This page handles any transform that is a DecimalTransform.
   */
  override def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[DecimalTransform]

  override def newPage(): TransformWizardPage = new DecimalTransformerPage
}
