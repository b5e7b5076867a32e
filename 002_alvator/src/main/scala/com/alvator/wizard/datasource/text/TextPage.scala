/*
 * The wizard's first page for a text data source gathers a name, description, file URL,
 * authentication, encoding, date/time/timestamp formats, a header flag, a count of lines to skip,
 * and a parse format. The format choice decides which page comes next. load copies the builder's
 * spec and schema formats into the fields and applies the wizard's read-only and hide-internals
 * flags. save builds a new spec from the fields, keeps the builder's existing dataDef, and passes
 * the three formats to the wizard. The constructor body creates labels and components, injects
 * localized text, and then places everything with layout constraints.
 */
package com.alvator.wizard.datasource.text

import javax.swing._

import com.alvator.arch.LoggingHelper2
import com.alvator.util.StringUtil
import com.alvator.data2.Encoding
import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.ensemble.I18N
import com.alvator.ensemble.ds.DSUtil2
import com.alvator.i18n.I18NUtil
import com.alvator.ui.{FileLoadDialog, SwingFactory, SwingUtil}
import com.alvator.util.FileUtil
import com.alvator.wizard._
import com.alvator.wizard.datasource.{DSFirstPage, IDataSourceWizard, SecurityPage}

object TextPage {

  val PageName = PageId(TextDSBuilder.DSType)

  def apply(wizard: IDataSourceWizard) = new TextPage(wizard)
}

class TextPage(wizard: IDataSourceWizard)
  extends DSFirstPage(wizard, TextPage.PageName, None) with LoggingHelper2 {

  val watcher = new FieldWatcher(wizard)

  /**
   * Keys are in the same order as NEXT, so the combo's selected index picks the matching follow-up
   * page.
   */
  private val FORMATS = Array("Text.SeparatorCharacter", "Text.FixedWidth", "Text.RegularExpression")

  private val FORMATS_UI = I18NUtil.getStrings(I18N.ENSEMBLE, FORMATS)

  private val NEXT = Array[PageId](
    TextSeparatorPage.PageName,
    TextFixedWidthPage.PageName,
    TextRegExpPage.PageName)

  private val m_Filename = SwingFactory.newTextField("filename")
  private val m_Browse = SwingFactory.newDotsButton("browse", AL { () =>
    browse()
  })
  private val m_AuthPanel = new AuthPanel(watcher)
  /**
   * The combo becomes editable further down, so its item can be typed text that is not in the
   * list.
   */
  private val m_Encoding = new JComboBox[String](Encoding.getAllNames)
  m_Encoding.setName("encoding")
  private val m_DateFormat = SwingFactory.newTextField("date-format")
  private val m_TimeFormat = SwingFactory.newTextField("time-format")
  private val m_TimestampFormat = SwingFactory.newTextField("timestamp-format")
  private val m_FirstLineHeader = SwingFactory.newCheckBox("first-line-header")
  /**
   * Starts at 0, ranges from 0 to 99 inclusive, and steps by 1.
   */
  private val m_SkipLines = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1))
  private val m_Format = new JComboBox[String](FORMATS_UI)
  m_Format.setName("format")

  def browse(): Unit = {
    val dlg = new FileLoadDialog

    // Only an approved choice changes the field, and the file is stored as URL text rather than as
    // a plain path.
    if (dlg.showOpenDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
      val f = dlg.getSelectedFile
      m_Filename.setText(FileUtil.asURL(f))
    }
  }

  override def canFlipToNextPage = super.canFlipToNextPage && isPageComplete

  /**
   * Checks run in order and the first failure sets its message. An empty URL fails first. Any auth
   * mode other than "None" then needs a non-empty user and password. When those pass, the result
   * still depends on the parent's flip rules.
   */
  override def isPageComplete: Boolean = {
    log.info("isPageComplete called")

    if (!super.isPageComplete) return false

    if (m_Filename.getText.isEmpty) {
      setError(Some(I18N.ENSEMBLE.getString("DS.TextPage.URL_REQUIRED")))
      false
    }
    else if (!m_AuthPanel.getMode().equals("None")) {
      if (m_AuthPanel.getUser().isEmpty) {
        setError(Some(I18N.ENSEMBLE.getString("DS.TextPage.USER_REQUIRED")))
        false
      }
      else if (m_AuthPanel.getPassword().isEmpty) {
        setError(Some(I18N.ENSEMBLE.getString("DS.TextPage.PASSWORD_REQUIRED")))
        false
      }
      else {
        super.canFlipToNextPage
      }
    }
    else {
      super.canFlipToNextPage
    }
  }

  /**
   * Indexes NEXT directly, so FORMATS and NEXT must keep the same length and order.
   */
  def getTextMode: PageId = NEXT(m_Format.getSelectedIndex)

  override def getNextPage: Option[IWizardPage] = {
    // When internals are hidden, the security page replaces the format-specific page.
    if (wizard.isSecuredHideInternals) wizard.getPage(SecurityPage.PageName)
    else wizard.getPage(getTextMode)
  }

  def getFilename: String = m_Filename.getText

  def getAuthMode: String = m_AuthPanel.getMode()

  def getAuthUser: String = m_AuthPanel.getUser()

  def getAuthPassword: String = m_AuthPanel.getPassword()

  /**
   * String.valueOf turns a null selection into the text "null" instead of throwing.
   */
  def getEncoding: String = String.valueOf(m_Encoding.getSelectedItem)

  def getDateFormat: String = m_DateFormat.getText

  def isFirstLineHeader: Boolean = m_FirstLineHeader.isSelected

  /**
   * Falls back to 0 if the spinner model has been swapped for a non-number model.
   */
  def getSkipLines: Int = m_SkipLines.getModel match {
    case m: SpinnerNumberModel => m.getNumber.intValue
    case _ => 0
  }

  def getURL: String = m_Filename.getText

  // ------------------------------ OVERRIDE METHODS ------------------------------

  override def canFinish: Boolean = {
    // Finishing requires a builder whose schema has at least one column.
    TextDSBuilder.from(wizard)
      .exists(_.getSchema.getColumnCount > 0)
  }

  override def load(): Unit = {
    TextDSBuilder.from(wizard).foreach { builder =>
      val spec = builder.getSpec
      nameField.setText(spec.name)
      descriptionField.setText(spec.description)
      m_Filename.setText(spec.url)
      m_AuthPanel.setContent(spec.authMode, spec.authUser, spec.authPassword)

      // An empty stored encoding defaults to UTF-8.
      var encString = spec.encoding
      if (StringUtil.isEmpty(encString)) {
        encString = "UTF-8"
      }
      m_Encoding.setSelectedItem(encString)

      m_DateFormat.setText(builder.getSchema.getDateFormat)
      m_TimeFormat.setText(builder.getSchema.getTimeFormat)
      m_TimestampFormat.setText(builder.getSchema.getTimestampFormat)
      m_FirstLineHeader.setSelected(spec.firstLineHeader)
      m_SkipLines.getModel.asInstanceOf[SpinnerNumberModel].setValue(spec.skipLines)

      val ddef = spec.dataDef
      val name = ddef.name

      // Matches the dataDef name against the page ids. Any name other than the first two,
      // including an unknown one, selects the regular-expression format.
      if (NEXT(0).value == name) {
        m_Format.setSelectedIndex(0)
      } else if (NEXT(1).value == name) {
        m_Format.setSelectedIndex(1)
      } else {
        m_Format.setSelectedIndex(2)
      }

      // Read-only disables every child of the page, hidden internals hides the detail components,
      // and Browse also stays disabled when the data source is remote.
      val writable = !wizard.isSecuredReadOnly
      val visible = !wizard.isSecuredHideInternals
      SwingUtil.setEnabled(m_Component, writable)
      details.foreach(_.setVisible(visible))
      m_Browse.setEnabled(writable && !DSUtil2.isRemote)
    }
  }

  override def save(): Unit = {
    TextDSBuilder.from(wizard).foreach { builder =>
      // Tabs in the name become spaces and the ends are trimmed, e.g. "\tSales\tdata " becomes
      // "Sales data". The format combo is not saved here; dataDef is carried over unchanged.
      val newSpec = TextDataSource.Spec(
        name = nameField.getText.replaceAll("\t", " ").trim,
        description = descriptionField.getText,
        url = m_Filename.getText(),
        authMode = m_AuthPanel.getMode(),
        authUser = m_AuthPanel.getUser(),
        authPassword = m_AuthPanel.getPassword(),
        encoding = m_Encoding.getSelectedItem.asInstanceOf[String],
        skipLines = m_SkipLines.getModel.getValue.asInstanceOf[Int],
        firstLineHeader = m_FirstLineHeader.isSelected,
        dataDef = builder.getSpec.dataDef)

      builder.setSpec(newSpec)
      // The formats are stored through the wizard, not in the spec.
      wizard.setSchemaDateFormat(m_DateFormat.getText)
      wizard.setSchemaTimeFormat(m_TimeFormat.getText)
      wizard.setSchemaTimestampFormat(m_TimestampFormat.getText)
    }
  }

  /**
   * The label is named "<name>-label", pinned left, and vertically centered on the component
   * called name, so that name must match the component's setName value.
   */
  protected def addLabel(name: String): JLabel = {
    val labelName = s"$name-label"
    val item = SwingFactory.newLabel(labelName)
    m_Component.add(item)
    stickLeft(labelName)
    vCenter(labelName, name)

    item
  }

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TextPage")

  // Field components sit 10 pixels right of the listed labels, and the layout is installed before
  // any label is added.
  putRight(DS_NAME, DS_ALIGN + ",auth-label,encoding-label,format-label,date-format-label,skip-lines-label,time-format-label,timestamp-format-label", 10); m_Component.setLayout(m_Layout)
  m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))

  // build components
  val labels = List(
    addLabel("filename"),
    addLabel("auth"),
    addLabel("encoding"),
    addLabel("format"),
    addLabel("date-format"),
    addLabel("time-format"),
    addLabel("timestamp-format"),
    addLabel("skip-lines")
  )

  // Filename edits notify the same watcher that the auth panel uses.
  m_Filename.getDocument.addDocumentListener(watcher)

  // Built only for its effect on the combo; the instance is not kept.
  new Encoding.ComboBoxListener(m_Encoding)

  m_Encoding.setEditable(true)
  m_SkipLines.setName("skip-lines")
  // These defaults apply until load overwrites them from the schema.
  m_DateFormat.setText("yyyy-MM-dd")
  m_TimeFormat.setText("HH:mm:ss")
  m_TimestampFormat.setText("yyyy-MM-dd HH:mm:ss")

  val components: List[java.awt.Component] = List(
    m_Filename, m_Browse, m_AuthPanel, m_Encoding, m_FirstLineHeader, m_SkipLines,
    m_DateFormat, m_TimeFormat, m_TimestampFormat, m_Format
  )

  components.foreach(m_Component.add)

  /** sequence of components for a detailed view */
  val details: List[java.awt.Component] = components ++ labels

  // Runs after all children are added, so each named component can receive its text.
  I18N.ENSEMBLE_MAP.injectComponents("DS.TextPage.", m_Component)

  // place components
  alignBelow("filename", DS_DESC, 5)
  // Browse keeps the filename's height at the right edge, and the filename field stretches up to
  // its left side.
  vCenter("browse", "filename"); setHeight("browse", "filename"); stickRight("browse"); putLeft("filename", "browse")

  alignBelow("auth", "filename")
  alignBelow("encoding", "auth"); stickRight("encoding")

  // The header checkbox shares the skip-lines row, to the right of the spinner.
  alignBelow("skip-lines", "encoding"); putRight("first-line-header", "skip-lines", 10); vCenter("first-line-header", "skip-lines"); stickRight("first-line-header")
  alignBelow("date-format", "skip-lines"); stickRight("date-format")
  alignBelow("time-format", "date-format"); stickRight("time-format")
  alignBelow("timestamp-format", "time-format"); stickRight("timestamp-format")

  // The format combo comes last, with an extra 5-pixel gap.
  alignBelow("format", "timestamp-format", 5)
}
