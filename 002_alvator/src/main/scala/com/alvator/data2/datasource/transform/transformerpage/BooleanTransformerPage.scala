/*
 * Provides a wizard page for setting up a BooleanTransform on a boolean column. The companion
 * object registers the page and lists the operation choices, each with its optional parameters.
 * The class builds Swing controls from those choices. setWizard has to run first: it adds and lays
 * out the components, fills the column list from the wizard's "schema", and loads the wizard's
 * "transform" object, creating a default one when none is present. Picking an operation shows or
 * hides the parameter rows and enables or forces the new-column option, and doFinish reads the
 * controls back into a new BooleanTransform stored under "transform".
 */
package com.alvator.data2.datasource.transform.transformerpage

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing._

import com.alvator.data.transform.BooleanTransform
import com.alvator.data.transform.BooleanTransform.{Op => BOp}
import com.alvator.data2.DataType._
import com.alvator.data2.datasource.transform.transformerpage.BooleanTransformerPage.{OpChoice => TFChoice, ParamValue => TFValue}
import com.alvator.data2.datasource.transform.{I18N, TransformUIDefinition, TransformWizard, TransformWizardPage}
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage}
import nucleus.param.Template

object BooleanTransformerPage extends TransformUIDefinition {
  import com.alvator.data.Transform
  import com.alvator.data2.datasource.transform.I18N.Universe

  val pageName      : String = BooleanTransform.TypeName
  val transformName : String = Universe getString "BooleanTransform"

  /**
   * The id picks the localized label key, and value is the default text written into the parameter
   * field when an operation with this parameter is chosen.
   */
  case class ParamValue(id : String, value : String) {
    val label : String = Universe getString s"BooleanTransform.Label.$id"
  }
  /**
   * Whether p1 and p2 are present decides whether each parameter row is shown. When
   * allowsNewColumn is false the result can only be written in place. Ordering compares localized
   * labels, so the sort order depends on the locale.
   */
  class OpChoice(val id : String,
                 val p1 : Option[TFValue] = None,
                 val p2 : Option[TFValue] = None,
                 val allowsNewColumn : Boolean = true) extends Ordered[OpChoice] {
    val label : String = Universe getString s"BooleanTransform.Op.$id"
    override def compare (other : OpChoice) : Int = label.compareTo (other.label)

    override def toString : String = label
  }

  override def appliesTo (tf : Transform) : Boolean = tf.isInstanceOf[BooleanTransform]
  override def newPage () : TransformWizardPage = new BooleanTransformerPage ()

  /**
   * For example, ToEither has two parameters defaulting to "yes" and "no", And and Or each take
   * one defaulting to "A,B,C", and Retain and Discard cannot write to a new column.
   */
  val AllOps : List[TFChoice] =
    List (
      new TFChoice (BOp.ToString),
      new TFChoice (BOp.ToEither, Some (TFValue ("True", "yes")), Some (TFValue ("False", "no"))),
      new TFChoice (BOp.ToInteger),

      new TFChoice (BOp.And, Some (TFValue ("Others", "A,B,C"))),
      new TFChoice (BOp.Or, Some (TFValue ("Others", "A,B,C"))),
      new TFChoice (BOp.Not),

      new TFChoice (BOp.Retain, allowsNewColumn = false),
      new TFChoice (BOp.Discard, allowsNewColumn = false)
    )

  val OpChoices : List[TFChoice] = AllOps.sorted
}

class BooleanTransformerPage ()
  extends TransformWizardPage (BooleanTransformerPage.pageName, null) with IFinishPage {

  import BooleanTransformerPage._

  /**
   * Set once setVisible(true) is called, so isPageComplete stays false until the page has been
   * shown.
   */
  private var initComplete = false

  val fieldsModel = new DefaultComboBoxModel[Object]
  val fields = new JComboBox[Object](fieldsModel)

  val opsModel  : DefaultComboBoxModel[Object] = buildOpsModel ()
  val ops       = new JComboBox[Object] (opsModel)
  ops addActionListener OpsListener

  val inPlace   = new JRadioButton ()
  val newField  = new JRadioButton ()
  val bg        = new ButtonGroup ()
  bg.add (inPlace)
  bg.add (newField)
  inPlace   addActionListener ColListener
  newField  addActionListener ColListener

  val newFieldName = new JTextField ()

  val param1Label = new JLabel ("1")
  val param1      = new JTextField ()
  val param2Label = new JLabel ("2")
  val param2      = new JTextField ()

  override def setWizard (wiz : com.alvator.ui.wizard.IWizard) : Unit = {
    super.setWizard (wiz)

    addComponents    ()
    layoutComponents ()

    newFieldName.getDocument addDocumentListener new FieldWatcher (wiz)

    // Fields are filled before initFrom runs so that setSelectedItem can find the saved column
    // name.
    fillFields ()
    I18N.UniverseMap.injectObject (null, this, "BooleanTransform")
    I18N.UniverseMap.injectComponents ("BooleanTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Option guards against a null result; a null or any other kind of transform is replaced by a
    // default with an empty field and ToString.
    Option (tfwiz getObject "transform") match {
      case Some (tf : BooleanTransform) => initFrom (tf)
      case _ =>
        val tf = new BooleanTransform ("", BOp.ToString, None, None, None)
        tfwiz putObject ("transform", tf)
        initFrom (tf)
    }
  }

  /**
   * Only records that the page was shown; hiding it later leaves the flag set.
   */
  override def setVisible (b : Boolean) : Unit = {
    if (b) initComplete = true
  }

  override def doFinish () : Unit = {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op    = ops.getSelectedItem.asInstanceOf[TFChoice]
    // Parameter text is kept only when the chosen operation declares that parameter; Not, for
    // instance, gives None for both even if the fields still hold old text.
    val p1    = op.p1 map { _ => Template (param1.getText) }
    val p2    = op.p2 map { _ => Template (param2.getText) }
    val newCol =
      // A disabled newField, as with Retain or Discard, always means an in-place result.
      if (! newField.isEnabled || ! newField.isSelected) None
      else Some (newFieldName.getText.trim)

    val tf = new BooleanTransform (field, op.id, p1, p2, newCol)
    m_Wizard putObject ("transform", tf)
  }

  // ==========================[ Private Stuff ]=============================

  private def addComponents () : Unit = {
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

  private def layoutComponents () : Unit = {
    stickTop ("fields")
    stickLeft ("fields-label")
    vCenter ("fields-label", "fields")
    putRight ("fields", "fields-label,ops-label", 10)

    alignBelow ("ops", "fields")
    stickLeft ("ops-label")
    vCenter ("ops-label", "ops")

    putBelow ("inPlace", "ops", 5)
    stickLeft ("inPlace")
    putBelow ("newField", "inPlace", 5)
    stickLeft ("newField")
    putRight ("newFieldName", "newField", 5)
    stickRight ("newFieldName")
    vCenter ("newFieldName", "newField")

    alignBelow ("p1", "newFieldName", 10)
    stickRight ("p1")
    stickLeft ("p1-label")
    vCenter ("p1-label", "p1")

    alignBelow ("p2", "p1")
    stickLeft ("p2-label")
    vCenter ("p2-label", "p2")
    stickRight ("p2")
  }

  /**
   * The new-field check runs only if a column is selected, so the message left shown is that of
   * the first failing check.
   */
  override def isPageComplete () : Boolean = {
    var ok = true
    setError(null)

    if (fields.getSelectedItem == null) {
      ok = false
      setError (I18N.Universe getString "DoubleTransform.FieldRequired")
    }

    if (ok && newField.isEnabled && newField.isSelected && newFieldName.getText.trim.length == 0) {
      ok = false
      setError (I18N.Universe getString "DoubleTransform.NewFieldRequired")
    }

    // The container message is refreshed even when the page is valid, which clears any earlier
    // error.
    Option (m_Wizard.getContainer) foreach (_.updateMessage ())

    initComplete && ok
  }

  private def buildOpsModel () : DefaultComboBoxModel[Object] = {
    val ret = new DefaultComboBoxModel[Object] ()
    OpChoices foreach ret.addElement
    ret
  }

  private def fillFields () : Unit = {
    import com.alvator.data.RichSchema._

    val schema = m_Wizard.getObject ("schema").asInstanceOf[com.alvator.data2.DataSchema]
    // Only BOOLEAN columns are listed, by name, which is why doFinish casts the selection to
    // String.
    schema.items filter (_.dataType == BOOLEAN) foreach (f => fieldsModel.addElement (f.name))
  }

  private def initFrom (tf : BooleanTransform) : Unit = {
    fields setSelectedItem tf.field
    val choice = OpChoices find (_.id == tf.op)
    choice foreach ops.setSelectedItem
    // If tf.op matches no choice, update(None) hides both parameter rows.
    update (choice)

    inPlace setSelected tf.newColumn.isEmpty
    // This relies on update having just set newField's enabled state from the choice.
    newField setSelected (newField.isEnabled && tf.newColumn.isDefined)
    newFieldName setEnabled (newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn foreach newFieldName.setText

    // Runs after update, so saved parameter values replace the defaults that update wrote.
    tf.param1 map (t => param1 setText t.value)
    tf.param2 map (t => param2 setText t.value)
  }

  def update (optChoice : Option[TFChoice]) : Unit = {
    optChoice match {
      case Some (choice) =>
        update (choice.p1, param1Label, param1)
        update (choice.p2, param2Label, param2)

        newField setEnabled choice.allowsNewColumn
        newFieldName setEnabled (choice.allowsNewColumn && newField.isSelected)
        // Forcing inPlace also deselects newField through the ButtonGroup.
        if (! choice.allowsNewColumn) inPlace setSelected true

      case None =>
        List[JComponent](param1Label, param1, param2Label, param2) foreach (_ setVisible false)
    }
  }

  /**
   * Fills the label and the default value only when the parameter exists; None hides both the
   * label and the field.
   */
  def update (opt : Option[TFValue], label : JLabel, field : JTextField) : Unit = {
    opt foreach (pv => {
      label setText pv.label
      field setText pv.value
    })
    label setVisible opt.isDefined
    field setVisible opt.isDefined
  }

  object OpsListener extends ActionListener {
    override def actionPerformed (ev : ActionEvent) : Unit = {
      // Option covers a null selection, which hides the parameter rows.
      update (Option (ops.getSelectedItem.asInstanceOf[TFChoice]))
    }
  }

  object ColListener extends ActionListener {
    override def actionPerformed (ev : ActionEvent) : Unit = {
      newFieldName setEnabled (newField.isEnabled && newField.isSelected)
      // The buttons are refreshed because page completeness depends on whether a new column name
      // is required.
      Option (m_Wizard.getContainer) foreach (_.updateButtons ())

    }
  }
}
