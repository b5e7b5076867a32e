/*
 * Builds a Swing wizard page for setting up a string transform on one string-typed field of the
 * wizard's schema. The companion object registers the page and defines the selectable operations,
 * each with up to two parameters that carry default text, sorted by their localized labels. The
 * page class builds a form whose parameter rows show, hide and refill themselves according to the
 * selected operation. setWizard must run before anything else: it builds the form, fills the field
 * list from the wizard's "schema" object and loads or creates the "transform" object. doFinish
 * then stores a new StringTransform back under that key.
 */
package com.alvator.data2.datasource.transform.transformerpage
import scala.language.`3.0-migration`

import javax.swing._

import java.awt.event.{ActionEvent, ActionListener}

import com.alvator.ui.wizard._

import com.alvator.data2.DataType._
import com.alvator.data._
import com.alvator.data.transform._
import com.alvator.data.RichSchema._
import nucleus.param.Template
import com.alvator.data2.datasource.transform.{I18N, TransformUIDefinition, TransformWizard, TransformWizardPage}

object StringTransformerPage
    extends TransformUIDefinition {
  val pageName = StringTransform.TypeName
  val transformName = I18N.Universe.getString ("StringTransform")

  /**
   * True only for StringTransform instances, whatever their operation.
   */
  def appliesTo (tf : Transform) = tf.isInstanceOf[StringTransform]
  def newPage() = new StringTransformerPage

  /**
   * The label is looked up once, from the key "StringTransform.Label." plus id; value is the
   * default text placed in the parameter field when the operation is picked.
   */
  case class ParamValue (id : String, value : String) {
    val label = I18N.Universe.getString ("StringTransform.Label." + id)
  }

  /**
   * id is the operation name stored in the StringTransform, and p1 and p2 say which parameter rows
   * appear. Ordering and toString both use the localized label, so the combo box shows and sorts
   * the translated names.
   */
  class OpChoice (val id : String, val p1 : Option[ParamValue], val p2 : Option[ParamValue])
      extends Ordered[OpChoice] {
    val label = I18N.Universe.getString ("StringTransform.Op." + id)

    def compare (other : OpChoice) : Int = label.compareTo (other.label)
    override def toString() : String = label
  }

  /**
   * The order written here is not the order shown, because OpChoices re-sorts it. For example,
   * "lpad" shows Prefix with " " and Length with "10", while "upper" shows no parameter rows.
   */
  val AllOps = List (
    new OpChoice ("upper", None, None),
    new OpChoice ("lower", None, None),
    new OpChoice ("hiragana-to-katakana", None, None),
    new OpChoice ("katakana-to-hiragana", None, None),
    new OpChoice ("zenkaku-to-ascii", None, None),
    new OpChoice ("zenkaku-to-hankaku", None, None),
    new OpChoice ("ascii-to-zenkaku", None, None),
    new OpChoice ("hankaku-to-zenkaku", None, None),
    new OpChoice ("capitalize", None, None),
    new OpChoice ("trim", None, None),
    new OpChoice ("ltrim", None, None),
    new OpChoice ("null-to-string", Some (ParamValue ("Value", "")), None),
    new OpChoice ("rtrim", None, None),
    new OpChoice ("lpad", Some (ParamValue ("Prefix", " ")), Some (ParamValue ("Length", "10"))),
    new OpChoice ("rpad", Some (ParamValue ("Suffix", " ")), Some (ParamValue ("Length", "10"))),
    new OpChoice ("first", Some (ParamValue ("Length", "1")), None),
    new OpChoice ("last", Some (ParamValue ("Length", "1")), None),
    new OpChoice ("starts-with", Some (ParamValue ("Prefix", "A")), None),
    new OpChoice ("ends-with", Some (ParamValue ("Suffix", "Z")), None),
    new OpChoice ("add-prefix", Some (ParamValue ("Prefix", "ABC")), None),
    new OpChoice ("add-suffix", Some (ParamValue ("Suffix", "XYZ")), None),
    new OpChoice ("replace", Some (ParamValue ("Find", "A")), Some (ParamValue ("Replace", "Z"))),
    new OpChoice ("slice", Some (ParamValue ("From", "0")), Some (ParamValue ("To", "1"))),
    new OpChoice ("split", Some (ParamValue ("Separator", ",")), None),
    new OpChoice ("merge", Some (ParamValue ("Separator", ",")), None),
    new OpChoice ("count", None, None),
    new OpChoice ("matches", Some (ParamValue ("RegExp", ".*")), None),
    new OpChoice ("extract", Some (ParamValue ("RegExp", ".(.*)")), Some (ParamValue ("Group", "1"))),
    new OpChoice ("index-of", Some (ParamValue ("Find", "A")), None),
    new OpChoice ("last-index-of", Some (ParamValue ("Find", "A")), None),
    new OpChoice ("to-int", Some (ParamValue ("Format", "#")), None),
    new OpChoice ("to-float", Some (ParamValue ("Format", "#")), None),
    new OpChoice ("to-decimal", Some (ParamValue ("Format", "#")), None),
    new OpChoice ("to-date", Some (ParamValue ("Format", "yyyy-MM-dd")), None),
    new OpChoice ("to-time", Some (ParamValue ("Format", "HH:mm:ss")), None),
    new OpChoice ("to-timestamp", Some (ParamValue ("Format", "yyyy-MM-dd HH:mm:ss")), None),
    new OpChoice ("enum-to-boolean", None, None),
    new OpChoice ("enum-to-int", None, None))

  /**
   * The sort depends on the strings of the current locale.
   */
  val OpChoices = AllOps.sorted
}

class StringTransformerPage
    extends TransformWizardPage (StringTransformerPage.pageName, null) with IFinishPage {
    /**
     * Stays false until the page is first shown, and isPageComplete reports incomplete until then.
     */
    private var initComplete = false

    val fieldsModel = new DefaultComboBoxModel[AnyRef]()
    val fields = new JComboBox[AnyRef] (fieldsModel)
  
    val opsModel = buildOpsModel()
    val ops = new JComboBox[AnyRef] (opsModel)
    // Each change of operation refreshes the parameter rows and the target-column options.
    ops.addActionListener (OpsListener)
  
    val inPlace = new JRadioButton
    val newField = new JRadioButton
    /**
     * The group makes the two radio buttons mutually exclusive.
     */
    val bg = new ButtonGroup
    bg.add (inPlace)
    bg.add (newField)
    inPlace.addActionListener (ColListener)
    newField.addActionListener (ColListener)

    val newFieldName = new JTextField

    val param1Label = new JLabel
    val param1 = new JTextField

    val param2Label = new JLabel
    val param2 = new JTextField

    /**
     * Components must be added and laid out before localized text is injected into them.
     * fillFields runs before initFrom so that the stored field name is found in the combo model
     * when it is selected.
     */
    override def setWizard (wiz : IWizard) {
      super.setWizard (wiz)

      addComponents()
      layoutComponents()
      newFieldName.getDocument.addDocumentListener (new FieldWatcher (wiz))

      fillFields()
      I18N.UniverseMap.injectObject (null, this, "StringTransform")
      I18N.UniverseMap.injectComponents ("StringTransform.", m_Component)
      val tfwiz = wiz.asInstanceOf[TransformWizard]
      // Option turns a missing object into None. A missing object, or one that is not a
      // StringTransform, is replaced by a default "count" transform on an empty field, which is
      // then stored in the wizard.
      Option (tfwiz.getObject ("transform")) match {
      case Some (tf : StringTransform) => initFrom (tf)
      case _ =>
        val tf = new StringTransform ("", "count", None, None, None)
        tfwiz.putObject ("transform", tf)
        initFrom (tf)
      }
    }

    /**
     * Only records that the page has been shown; hiding the page never clears the flag.
     */
    override def setVisible (b : Boolean) {
      if (b) initComplete = true
    }

    /**
     * Parameters are kept only when the chosen operation declares them, so text left in a hidden
     * field is dropped. For example, with "first" and param1 "3", p1 is Some(Template("3")) and p2
     * is None. The new column name is trimmed and used only when the new-field button is selected.
     */
    def doFinish() {
      val field = fields.getSelectedItem.asInstanceOf[String]
      val op = ops.getSelectedItem.asInstanceOf[StringTransformerPage.OpChoice]

      val p1 = op.p1 map (x => Template (param1.getText))
      val p2 = op.p2 map (x => Template (param2.getText))
      val newCol = if (newField.isSelected) Some (newFieldName.getText.trim) else None
      val tf = new StringTransform (field, op.id, p1, p2, newCol)
      m_Wizard.putObject ("transform", tf)
    }

    /**
     * These names are the keys used by the layout calls and by the component injection.
     */
    private def addComponents() {
      m_Component.add ("fields-label", new JLabel)
      m_Component.add ("fields", fields)
      m_Component.add ("ops-label", new JLabel)
      m_Component.add ("ops", ops)
      m_Component.add ("inPlace", inPlace)
      m_Component.add ("newField", newField)
      m_Component.add ("newFieldName", newFieldName)
      m_Component.add ("p1-label", param1Label)
      m_Component.add ("p1", param1)
      m_Component.add ("p2-label", param2Label)
      m_Component.add ("p2", param2)
    }

    private def layoutComponents() {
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
      stickRight ("p2")
      stickLeft ("p2-label")
      vCenter ("p2-label", "p2")
    }

    /**
     * Checks stop at the first failure, so only one error message is set. The container may be
     * null before the page is attached, hence the Option.
     */
    override def isPageComplete() = {
      var ok = true

      setError (null)

      if (fields.getSelectedItem == null) {
        ok = false
        setError (I18N.Universe.getString ("StringTransform.FieldRequired"))
      }
      if (ok && newField.isSelected && newFieldName.getText.trim.length == 0) {
        ok = false
        setError (I18N.Universe.getString ("StringTransform.NewFieldRequired"))
      }

      Option (m_Wizard.getContainer) foreach (_.updateMessage())
      initComplete && ok
    }

    private def buildOpsModel() : DefaultComboBoxModel[AnyRef] = {
      val ret = new DefaultComboBoxModel[AnyRef]
      StringTransformerPage.OpChoices foreach (x => ret.addElement (x))
      ret
    }

    private def fillFields() {
      // Only STRING fields are offered; the cast requires the wizard to hold a DataSchema under
      // "schema".
      val schema = m_Wizard.getObject ("schema").asInstanceOf[com.alvator.data2.DataSchema]
      schema.items
        .filter (si => si.dataType == STRING)
        .foreach (si => fieldsModel.addElement (si.name))
    }

    /**
     * An unknown op leaves the combo selection unchanged and hides both parameter rows. The stored
     * parameter text is set after update, so it overrides the defaults that update writes.
     */
    private def initFrom (tf : StringTransform) {
      fields.setSelectedItem (tf.field)
      val choice = StringTransformerPage.OpChoices.find (_.id == tf.op)
      choice foreach (ops.setSelectedItem)
      update (choice)
  
      inPlace.setSelected (tf.newColumn.isEmpty)
      newField.setSelected (tf.newColumn.isDefined)
      newFieldName.setEnabled (tf.newColumn.isDefined)
      tf.newColumn foreach (newFieldName.setText)

      // map is used here only for its side effect.
      tf.param1 map (t => param1.setText (t.value))
      tf.param2 map (t => param2.setText (t.value))

      updateFieldOption (tf.op)
    }

    /**
     * The enum operations are given no choice of target column.
     */
    def hasFieldOption (op : String) =
      op != "enum-to-boolean" && op != "enum-to-int"

    def updateFieldOption (op : String) {
      val fo = hasFieldOption (op)
      inPlace.setEnabled (fo)
      newField.setEnabled (fo)
      // This can only disable newFieldName and never re-enables it. For example, after switching
      // from "enum-to-int" to "upper", the radio buttons come back but the name field stays
      // disabled until a radio button is clicked.
      newFieldName.setEnabled (newFieldName.isEnabled && fo)
    }

    /**
     * With no choice, both parameter rows are hidden.
     */
    def update (optChoice : Option[StringTransformerPage.OpChoice]) {
      optChoice match {
      case Some (choice) =>
        update (choice.p1, param1Label, param1)
        update (choice.p2, param2Label, param2)
        updateFieldOption (choice.id)

      case None =>
        List[JComponent](param1Label, param1, param2Label, param2).foreach (_.setVisible (false))
      }
    }

    /**
     * Whenever a parameter is present, its field is reset to the default text, so any text already
     * typed is lost when the operation changes.
     */
    def update (opt : Option[StringTransformerPage.ParamValue], label : JLabel, field : JTextField) {
      opt foreach { case pv =>
        label.setText (pv.label)
        field.setText (pv.value)
      }
      label.setVisible (opt.isDefined)
      field.setVisible (opt.isDefined)
    }

    object OpsListener extends ActionListener {
      def actionPerformed (ev : ActionEvent) {
        // Option guards against a null selection in the combo box.
        update (Option (ops.getSelectedItem.asInstanceOf[StringTransformerPage.OpChoice]))
      }
    }

  /**
   * Enables the name field only for a new column, then asks the container, when one exists, to
   * refresh the wizard buttons.
   */
  object ColListener extends ActionListener {
      def actionPerformed (ev : ActionEvent) {
        newFieldName.setEnabled (newField.isSelected)
        Option (m_Wizard.getContainer) foreach (_.updateButtons())
      }
    }
}
