/*
 * Builds a wizard page that configures a TimestampTransform: the user picks a timestamp column
 * from the wizard's schema, an operation from a localized and sorted list, up to two parameter
 * values, and whether to write in place or into a named new column. The companion object holds the
 * operation catalogue and the hooks the transform wizard uses to match and create pages. setWizard
 * builds and lays out the controls, fills the column list, then loads the transform stored under
 * "transform", creating a default one when none is there. doFinish reads the controls back into a
 * new TimestampTransform under the same key, and the page reports complete only after it has been
 * shown once.
 */
package com.alvator.data2.datasource.transform.transformerpage

// java imports
//
import java.awt.event.{ActionListener, ActionEvent}

// javax imports
//
import javax.swing.{ButtonGroup, DefaultComboBoxModel, JComboBox, JLabel, JRadioButton, JTextField}

// nucleus imports
//
import nucleus.param.Template

// elixir imports
//
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard}

// module imports
//
import com.alvator.data.{RichSchema, Transform}
import com.alvator.data.transform.TimestampTransform
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.data2.datasource.transform.{I18N, TransformUIDefinition, TransformWizard, TransformWizardPage}

// =======================================================================
// A transform wizard page for adding a 'Timestamp Transform' to a config
// =======================================================================
//
object TimestampTransformerPage extends TransformUIDefinition {

  // -----------------------------------------------------------------
  // A representation of a Parameter Value
  // -----------------------------------------------------------------
  //
  case class ParamValue(id:String, value:String) {
    /**
     * The label is looked up under "TimestampTransform.Label." plus id, while value is the default
     * text placed in the parameter field when the operation is chosen.
     */
    val label = I18N.Universe.getString("TimestampTransform.Label." + id)
  }

  // -----------------------------------------------------------------
  // A representation of an Operation Choice
  // -----------------------------------------------------------------
  //
  class OpChoice(val id: String,
                 val p1: Option[ParamValue] = None,
                 val p2: Option[ParamValue] = None)
  extends Ordered[OpChoice] {

    /**
     * An operation's p1 and p2 say how many parameter fields it needs and supply their labels and
     * defaults; None hides the field.
     */
    val label  = I18N.Universe.getString("TimestampTransform.Op." + id)

    /**
     * Ordering is by localized label, so the sorted order follows the current translation rather
     * than the operation ids.
     */
    def compare(other: OpChoice) = label.compareTo(other.label)

    /**
     * The combo box shows each entry through toString, so the user sees the localized label.
     */
    override
    def toString = label

  }

  // -----------------------------------------------------------------
  // Available Operations
  // -----------------------------------------------------------------
  //
  val AllOps = List[OpChoice](
    new OpChoice(TimestampTransform.Op.ToString),
    new OpChoice(TimestampTransform.Op.ToStringFormat, Some(ParamValue("Format", "yyyy-MM-dd HH:mm:ss"))),
    new OpChoice(TimestampTransform.Op.ToInteger),
    new OpChoice(TimestampTransform.Op.ToDecimal),
    new OpChoice(TimestampTransform.Op.ToDate),
    new OpChoice(TimestampTransform.Op.ToTime),
    new OpChoice(TimestampTransform.Op.Day),
    new OpChoice(TimestampTransform.Op.Month),
    new OpChoice(TimestampTransform.Op.MonthShortString),
    new OpChoice(TimestampTransform.Op.MonthLongString),
    new OpChoice(TimestampTransform.Op.Quarter),
    new OpChoice(TimestampTransform.Op.QuarterShortString),
    new OpChoice(TimestampTransform.Op.Year),
    new OpChoice(TimestampTransform.Op.Hours),
    new OpChoice(TimestampTransform.Op.Minutes),
    new OpChoice(TimestampTransform.Op.Seconds),
    new OpChoice(TimestampTransform.Op.Milliseconds),
    new OpChoice(TimestampTransform.Op.ToSeconds),
    new OpChoice(TimestampTransform.Op.ToMilliseconds),

    new OpChoice(TimestampTransform.Op.SetDay, Some(ParamValue("Day", "1"))),
    new OpChoice(TimestampTransform.Op.SetMonth, Some(ParamValue("Month", "1"))),
    new OpChoice(TimestampTransform.Op.SetYear, Some(ParamValue("Year", "2000"))),
    new OpChoice(TimestampTransform.Op.SetHours, Some(ParamValue("Hour", "0"))),
    new OpChoice(TimestampTransform.Op.SetMinutes, Some(ParamValue("Minute", "0"))),
    new OpChoice(TimestampTransform.Op.SetSeconds, Some(ParamValue("Second", "0"))),
    new OpChoice(TimestampTransform.Op.SetMilliseconds, Some(ParamValue("Millisecond", "0"))),

    new OpChoice(TimestampTransform.Op.AddDays, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimestampTransform.Op.SubtractDays, Some(ParamValue("Decrement", "1"))),
    new OpChoice(TimestampTransform.Op.AddMonths, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimestampTransform.Op.SubtractMonths, Some(ParamValue("Decrement", "1"))),
    new OpChoice(TimestampTransform.Op.AddYears, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimestampTransform.Op.SubtractYears, Some(ParamValue("Decrement", "1"))),
    new OpChoice(TimestampTransform.Op.AddHours, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimestampTransform.Op.SubtractHours, Some(ParamValue("Decrement", "1"))),
    new OpChoice(TimestampTransform.Op.AddMinutes, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimestampTransform.Op.SubtractMinutes, Some(ParamValue("Decrement", "1"))),
    new OpChoice(TimestampTransform.Op.AddSeconds, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimestampTransform.Op.SubtractSeconds, Some(ParamValue("Decrement", "1"))),
    new OpChoice(TimestampTransform.Op.AddMilliseconds, Some(ParamValue("Increment", "1"))),
    new OpChoice(TimestampTransform.Op.SubtractMilliseconds, Some(ParamValue("Decrement", "1"))),

    new OpChoice(TimestampTransform.Op.FirstOfMonth),
    new OpChoice(TimestampTransform.Op.LastOfMonth),

    new OpChoice(TimestampTransform.Op.Am),
    new OpChoice(TimestampTransform.Op.Pm),

    new OpChoice(TimestampTransform.Op.Min, Some(ParamValue("Value", "2010-01-01 12:00:00"))),
    new OpChoice(TimestampTransform.Op.Max, Some(ParamValue("Value", "2010-01-01 12:00:00"))),

    new OpChoice(TimestampTransform.Op.NullToTimestamp, Some(ParamValue("Value", "2010-01-01 00:00:00")))
  )

  /**
   * This sorted list backs both the operations combo box and the id lookup in initFrom.
   */
  val OpChoices = AllOps.sorted

  // -----------------------------------------------------------------
  // TransformUIDefinition
  // -----------------------------------------------------------------
  //
  val pageName    = TimestampTransform.TypeName
  val transformName  = I18N.Universe.getString("TimestampTransform")
  /**
   * Only TimestampTransform instances are edited by this page.
   */
  def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[TimestampTransform]
  def newPage(): TransformWizardPage = new TimestampTransformerPage

}

// =======================================================================
// TimestampTransformerPage
// =======================================================================
//
// Class TimestampTransformerPage
// -----------------------------------------------------------------------
class TimestampTransformerPage
extends TransformWizardPage(TimestampTransformerPage.pageName, null)
with    IFinishPage
{

  // -----------------------------------------------------------------
  // Implement IWizardPage
  // -----------------------------------------------------------------
  //
  override
  def setWizard(wiz: IWizard): Unit = {

    // The parent's wizard setup runs before the steps below, all of which build on it.
    super.setWizard(wiz)

    // Components are added before layout, because the layout helpers place them by the names given
    // in addComponents.
    addComponents()
    layoutComponents()

    // Edits to the new-column name are reported to the wizard through FieldWatcher.
    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))

    // The column list is filled before initFrom, since a non-editable JComboBox only selects an
    // item that is already in its model.
    fillFields()

    // Text injection runs after addComponents, so the named components exist under the
    // "TimestampTransform." prefix.
    I18N.UniverseMap.injectObject(null, this, "TimestampTransform")
    I18N.UniverseMap.injectComponents("TimestampTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // A null entry or a transform of another type both fall to the default case.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: TimestampTransform) =>

        initFrom(tf)

      case _ =>

        // The default has an empty field, the ToString operation, no parameters and no new column;
        // it is stored so the wizard holds a transform even if doFinish never runs.
        val tf = new TimestampTransform ("", TimestampTransform.Op.ToString, None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)

    }

  }

  // -----------------------------------------------------------------
  // Overridable Methods
  // -----------------------------------------------------------------
  //
  override
  def setVisible(b: Boolean): Unit = {
    // Only showing sets the flag and hiding never clears it, so isPageComplete stays false until
    // the page first becomes visible.
    if(b) { initComplete = true }
  }

  // -----------------------------------------------------------------
  // Implement IFinishPage
  // -----------------------------------------------------------------
  //
  def doFinish(): Unit = {

    val field  = fields.getSelectedItem.asInstanceOf[String]
    val op     = ops.getSelectedItem.asInstanceOf[TimestampTransformerPage.OpChoice]
    // A parameter is kept only when the chosen operation defines one, and the field's text is
    // wrapped as a Template; for SetDay with "15" typed, p1 is Some(Template("15")) and p2 is
    // None.
    val p1     = op.p1.map{ case _ => Template(param1.getText) }
    val p2     = op.p2.map{ case _ => Template(param2.getText) }

    // The new column name is trimmed; choosing in place gives None.
    val newCol = if(newField.isSelected) {
      Some(newFieldName.getText.trim)
    } else {
      None
    }

    val tf = new TimestampTransform(field, op.id, p1, p2, newCol)
    // Storing under "transform" replaces the object setWizard loaded or created.
    m_Wizard.putObject("transform", tf)

  }

  // -----------------------------------------------------------------
  // Members
  // -----------------------------------------------------------------
  //
  private var initComplete = false

  val fieldsModel = new DefaultComboBoxModel[Object]()
  val fields      = new JComboBox[Object](fieldsModel)
  /**
   * These initializers run at construction, before setWizard, so the operations model is ready
   * before any selection is made.
   */
  val opsModel    = buildOpsModel()
  val ops         = new JComboBox[Object](opsModel)
  // JComboBox fires action events on programmatic setSelectedItem as well, so initFrom's selection
  // also reaches OpsListener.
  ops.addActionListener(OpsListener)

  val inPlace     = new JRadioButton()
  val newField    = new JRadioButton()
  /**
   * The ButtonGroup makes the two radio buttons exclusive.
   */
  val bg          = new ButtonGroup()
  bg.add(inPlace)
  bg.add(newField)
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)

  val newFieldName  = new JTextField()

  /**
   * The "1" and "2" texts are placeholders; update replaces them with the operation's parameter
   * labels.
   */
  val param1Label = new JLabel("1")
  val param1      = new JTextField()

  val param2Label = new JLabel("2")
  val param2      = new JTextField()

  // -----------------------------------------------------------------
  // Action Listeners
  // -----------------------------------------------------------------
  //
  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      // A null selection becomes None, which hides both parameter rows.
      update(Option(ops.getSelectedItem.asInstanceOf[TimestampTransformerPage.OpChoice]))
    }
  }

  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      // The name box is usable only when the new-column button is both enabled and selected.
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      // Button state is refreshed only when the wizard has a container.
      Option(m_Wizard.getContainer) foreach { _.updateButtons }
    }
  }

  // -----------------------------------------------------------------
  // Private Methods
  // -----------------------------------------------------------------
  //
  private
  def addComponents(): Unit = {

    // The string keys name each component for the layout helpers and for text injection; labels
    // given new JLabel get their text from injection.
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

  private
  def layoutComponents(): Unit = {

    stickTop("fields")
    stickLeft("fields-label");    vCenter("fields-label", "fields")
    // The operations box sits 10 to the right of both labels.
    putRight("fields", "fields-label,ops-label", 10)

    alignBelow("ops", "fields")
    stickLeft("ops-label");       vCenter("ops-label", "ops")

    putBelow("inPlace", "ops", 5)
    stickLeft("inPlace")

    putBelow("newField", "inPlace", 5)
    stickLeft("newField")

    putRight("newFieldName", "newField", 5)
    stickRight("newFieldName");   vCenter("newFieldName", "newField")

    // Parameter rows start 10 below the new-column row, aligned with the name box.
    alignBelow("p1", "newFieldName", 10)
    stickRight("p1")
    stickLeft("p1-label");        vCenter("p1-label", "p1")

    alignBelow("p2", "p1")
    stickLeft("p2-label");        vCenter("p2-label", "p2")

  }

  // -----------------------------------------------------------------
  // Overridable Methods
  // -----------------------------------------------------------------
  //
  override
  def isPageComplete(): Boolean = {

    var ok = true;
    // The error is cleared first so a message from an earlier check does not linger once the input
    // is valid.
    setError(null)

    // An empty column list, when the schema has no timestamp columns, always fails this check.
    if(fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.FieldRequired"))
    }

    // The name check runs only if a column is chosen, so one message is shown at a time.
    if(ok && newField.isSelected() && (newFieldName.getText.trim.length == 0)) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.NewFieldRequired"))
    }

    Option(m_Wizard.getContainer) foreach { _.updateMessage }
    // Valid input still reports incomplete until the page has been shown.
    initComplete && ok
  }

  // -----------------------------------------------------------------
  // Helper Methods
  // -----------------------------------------------------------------
  //
  private def buildOpsModel() = {

    val ret = new DefaultComboBoxModel[Object]()
    // Adding entries in OpChoices order keeps the list alphabetical by label.
    TimestampTransformerPage.OpChoices.foreach(ret.addElement(_))

    ret

  }

  private def fillFields(): Unit = {
    // Only TIMESTAMP columns are offered, by name, in schema order.
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    RichSchema.schema2rich(schema).items.
      filter(_.dataType == DataType.TIMESTAMP).
      foreach(si => fieldsModel.addElement(si.name))
  }

  private def initFrom(tf: TimestampTransform): Unit = {

    fields.setSelectedItem(tf.field)

    // An operation id missing from the catalogue leaves the selection unchanged and hides the
    // parameter rows.
    val choice = TimestampTransformerPage.OpChoices.find(_.id == tf.op)
    choice foreach {ops.setSelectedItem(_)}
    // update writes the defaults first; the saved parameter values below then overwrite them, so
    // that order must stay.
    update(choice)

    // A transform without a new column is shown as in place; with one, the name box is filled and
    // enabled.
    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn foreach {(col) => newFieldName.setText(col)}

    tf.param1 map {(t) => param1.setText(t.value)}
    tf.param2 map {(t) => param2.setText(t.value)}

  }

  def update(optChoice: Option[TimestampTransformerPage.OpChoice]): Unit = {

    // Runs both from OpsListener and from initFrom.
    optChoice match {
      case Some(choice) =>
        update(choice.p1, param1Label, param1)
        update(choice.p2, param2Label, param2)

      case None =>
        List(param1Label, param1, param2Label, param2).foreach(_.setVisible(false))
    }

  }

  /**
   * A defined parameter sets the label and puts the default value in the field, which discards any
   * earlier text; None hides the label and field.
   */
  def update(opt: Option[TimestampTransformerPage.ParamValue], label: JLabel, field: JTextField): Unit = {

    opt foreach { pv =>
      label.setText(pv.label)
      field.setText(pv.value)
    }
    label.setVisible(opt.isDefined)
    field.setVisible(opt.isDefined)

  }

}
