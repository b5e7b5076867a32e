/*
 * Runs the first page of the Excel data source wizard, which takes a name, a description, a file
 * URL, a cell range and an optional header row. load copies these values from the ExcelDSBuilder
 * held by the wizard into the Swing fields, and save copies them back. Edits to the URL and range
 * fields notify a FieldWatcher, and isPageComplete needs both fields to be non-empty before the
 * page can advance. inferSchema builds an ExcelDataSource from the values now in the fields, not
 * from the builder, and ExcelSchemaPage calls it to fill its schema panel.
 */
package com.alvator.wizard.datasource.excel

import javax.swing._

import scala.language.postfixOps

import com.alvator.util.StringUtil
import com.alvator.data2._
import com.alvator.data2.datasource.excel._
import com.alvator.ensemble.I18N._
import com.alvator.ensemble.ds.DSUtil2
import com.alvator.ui.SwingUtil._
import com.alvator.ui.SwingFactory._
import com.alvator.ui._
import com.alvator.util.FileUtil
import com.alvator.wizard._
import com.alvator.wizard.datasource._

class ExcelPage(wizard: IDataSourceWizard) extends DSFirstPage(wizard, ExcelPage.PageName, {
  Some(ExcelSchemaPage.PageName)
}) {
  ENSEMBLE_MAP.injectObject(null, this, "DS.ExcelPage")

  val watcher = new FieldWatcher(wizard)

  //////////////// UI elements ///////////////////////////
  val URLLabel  = addLabel(newLabel("url-label"))
  val URL       = newTextField("url")
  val dots      = newDotsButton("dots", AL(() => browse()))

  val rangeLabel  = addLabel(newLabel("range-label"))
  val range       = newTextField("range")
  val hasHeader   = newCheckBox("hasHeader")
  /**
   * The spinner starts at 1 and steps by 1 up to 32768; save stores row 0 only when the header box
   * is unchecked.
   */
  val headerRow   = newSpinner("headerRow", new SpinnerNumberModel(1, 1, 32768, 1))
  val headerRowLabel = newLabel("headerRow-label")
  ///////////////////////////////////////////////////////

  ///////////////// event handlers //////////////////////
  URL.getDocument.addDocumentListener(watcher)
  m_Component add URL
  m_Component add dots

  range.getDocument.addDocumentListener(watcher)
  m_Component add range

  hasHeader.addItemListener(IL(() => hasHeaderChanged()))
  m_Component add hasHeader
  m_Component add headerRowLabel
  m_Component add headerRow
  ///////////////////////////////////////////////////////

  ENSEMBLE_MAP.injectComponents("DS.ExcelPage.", m_Component)
  layoutComponents()

  //--------------------------------------------------------------------------
  private def layoutComponents(): Unit = {
    putRight(DS_NAME, s"$DS_ALIGN,url-label,range-label", 10)
    alignBelow("url", DS_DESC)
    m_Layout.putLeft("url", "dots")
    m_Layout.putBelow("dots", DS_DESC)
    m_Layout.setHeight("dots", "url")

    stickRight("dots")
    alignBelow("range", "url")
    stickRight("range")

    m_Layout.alignBelow("hasHeader", "range", 5)
    m_Layout.putBelow("headerRow-label", "range", 5)
    m_Layout.putBelow("headerRow", "range", 5)
    m_Layout.putRight("headerRow-label", "hasHeader", 5)
    m_Layout.putRight("headerRow", "headerRow-label", 10)
    m_Layout.setHeight("hasHeader", "headerRow")
    m_Layout.setHeight("headerRow-label", "headerRow")
  }

  //--------------------------------------------------------------------------
  // update URL field with selected file
  //--------------------------------------------------------------------------
  def browse(): Unit = {
    val dlg = new FileLoadDialog
    if (dlg.showOpenDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
      val f = dlg.getSelectedFile
      // FileUtil.asURL turns the chosen file into the text that the URL field and later the
      // builder hold.
      URL.setText(FileUtil.asURL(f))
    }
  }

  //--------------------------------------------------------------------------
  def hasHeaderChanged(): Unit = {
    val checked = hasHeader.isSelected
    // The page must be enabled as well as the box checked, so read-only mode keeps the spinner
    // disabled even when the box is checked.
    headerRow setEnabled (m_Component.isEnabled && checked)
    // A builder saved with no header holds row 0, which load puts into the spinner; checking the
    // box then raises it to the first row.
    if (checked && headerRow.getValue.asInstanceOf[Int] == 0) headerRow setValue 1
  }

  //--------------------------------------------------------------------------
  // IWizardPage interface
  //--------------------------------------------------------------------------
  override def load(): Unit = {
    super.load()
    // Does nothing when no builder comes back from the wizard, leaving the fields as they were.
    ExcelDSBuilder from wizard foreach { builder =>
      nameField        setText builder.getName
      descriptionField setText builder.getDescription
      URL              setText builder.getUrl
      range            setText builder.getRange
      hasHeader        setSelected builder.getHasHeaderRow
      headerRow        setValue builder.getHeaderRow

      val writable = !wizard.isSecuredReadOnly
      setEnabled(m_Component, writable)
      val show = !wizard.isSecuredHideInternals
      headerRowLabel.setVisible(show)
      URLLabel      setVisible show
      URL           setVisible show
      dots          setVisible show
      rangeLabel    setVisible show
      range         setVisible show
      hasHeader     setVisible show
      headerRow     setVisible show
      // Called after setEnabled so the spinner's state takes in both the writable flag and the
      // checkbox.
      hasHeaderChanged()
      // Browsing is also turned off when DSUtil2.isRemote holds, although the URL can still be
      // typed.
      dots setEnabled (writable && !DSUtil2.isRemote)
    }
  }

  override def save(): Unit = {
    super.save()
    ExcelDSBuilder from wizard foreach { builder =>
      // Tabs become spaces and the ends are trimmed, so a name such as "\tSales\tQ1 " is saved as
      // "Sales Q1".
      builder setName (nameField.getText replaceAll("\t", " ") trim)
      builder setDescription descriptionField.getText
      builder setUrl URL.getText
      builder setRange range.getText
      builder setHasHeaderRow hasHeader.isSelected
      if (hasHeader.isSelected)
        // The spinner value is read as an Int only when the box is checked; otherwise 0 marks that
        // there is no header row.
        builder.setHeaderRow(headerRow.getModel.getValue.asInstanceOf[Int])
      else
        builder.setHeaderRow(0)
    }
  }

  override def isPageComplete: Boolean = {
    // The base check runs first, then the URL check, then the range check, and each runs only if
    // the ones before it passed, so only the first failure sets its error.
    var ok = super.isPageComplete
    if (ok) {
      val filename = URL.getText
      if (StringUtil.isEmpty(filename)) {
        setError(Some(ENSEMBLE.getString("DS.ExcelPage.URL_REQUIRED")))
        ok = false
      }
    }
    if (ok) {
      val range = this.range.getText
      if (StringUtil.isEmpty(range)) {
        setError(Some(ENSEMBLE.getString("DS.ExcelPage.RANGE_REQUIRED")))
        ok = false
      }
    }
    ok
  }

  /**
   * isPageComplete runs first so its error message is set even when the base class would refuse
   * anyway.
   */
  override def canFlipToNextPage: Boolean = if (isPageComplete) super.canFlipToNextPage else false

  override def getNextPage: Option[IWizardPage] =
    if (wizard.isSecuredHideInternals) {
      wizard.getPage(SecurityPage.PageName)
    } else {
      super.getNextPage
    }

  /**
   * Uses the current field values, so a schema can be inferred before save has run; the header row
   * is 0 when the box is unchecked, and XLSX is set to true whatever the file name.
   */
  def inferSchema: DataSchema = {
    val ds = new ExcelDataSource
    var row = 0
    if (hasHeader.isSelected)
      row = headerRow.getModel.getValue.asInstanceOf[Int]
    ds.setHeaderRow(row)
    ds.setRange(range.getText)
    ds.setURL(URL.getText)
    ds.setXLSX(true)
    ds.inferSchema(new DefaultPushContext)
    ds.getSchema
  }

  override def canFinish: Boolean = {
    // Finishing needs a schema of at least one column already saved into the builder, which
    // ExcelSchemaPage.save provides.
    ExcelDSBuilder from wizard exists (builder => builder.getSchema.getColumnCount > 0 )
  }
} // ExcelPage

//////////////////////////////////////////////////////////////////////////////
object ExcelPage {
  val PageName = PageId("Excel")

  def apply(wizard: IDataSourceWizard) = new ExcelPage(wizard)
}
