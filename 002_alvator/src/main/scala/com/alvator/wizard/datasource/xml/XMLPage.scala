/*
 * Provides the first wizard page for an XML data source, where the user gives a URL or inline XML
 * text, a read mode and date, time and timestamp formats. load copies the current XMLDSBuilder
 * state into these fields and save writes them back, with the three formats going to the wizard
 * instead of the builder. isPageComplete needs either a URL or XML text before canFlipToNextPage
 * allows moving on. getNextPage goes to the security page when the wizard hides internals and
 * otherwise defers to the base class, which was given the XML schema page as the next page.
 */
package com.alvator.wizard.datasource.xml

import scala.language.`3.0-migration`

import javax.swing._

import com.brunchboy.util.swing.relativelayout.AttributeType._
import com.alvator.arch.LoggingHelper2
import com.alvator.ensemble.I18N._
import com.alvator.ensemble.ds.DSUtil2
import com.alvator.i18n.I18NComboBox
import com.alvator.ui.SwingFactory._
import com.alvator.ui._
import com.alvator.util.FileUtil
import com.alvator.wizard._
import com.alvator.wizard.datasource.{DSFirstPage, IDataSourceWizard, SecurityPage}

object XMLPage {
  val PageName = PageId(XMLDSBuilder.DSType)
  def apply(wizard: IDataSourceWizard): XMLPage = new XMLPage(wizard)
}

class XMLPage (wizard: IDataSourceWizard)
  extends DSFirstPage(wizard, XMLPage.PageName, Some(XMLSchemaPage.PageName)) with LoggingHelper2
{
  ENSEMBLE_MAP injectObject (null, this, "DS.XMLPage")

  val m_URLLabel = addLabel(newLabel("url-label"))
  val m_URL = newTextField("url")

  val m_XMLLabel = addLabel(newLabel("xml-label"))
  val m_XML = new JTextArea(3, 30)

  val m_Browse = newDotsButton("browse", AL(() ⇒ {browse()}))

  /**
   * MODE_IDS and MODE_KEYS are parallel arrays, so they must keep the same length and order; the
   * index checks in isHTML, isHuge and isEDIFACT also depend on this order.
   */
  private val MODE_IDS = Array("XML", "HugeXML", "HTML", "EDIFACT")
  private val MODE_KEYS = Array("XMLMode.XML", "XMLMode.HugeXML", "XMLMode.HTML", "XMLMode.EDIFACT")

  val m_ReadModeLabel = addLabel(newLabel("mode-label"))
  val model = I18NComboBox.buildNames(MODE_IDS, ENSEMBLE, MODE_KEYS)
  val m_ReadMode = I18NComboBox(model)

  val m_DateFormatLabel = newLabel("date-label")
  val m_TimeFormatLabel = newLabel("time-label")
  val m_TimestampFormatLabel = newLabel("timestamp-label")
  val m_DateFormat = addFieldForLabel(m_DateFormatLabel)
  val m_TimeFormat = addFieldForLabel(m_TimeFormatLabel)
  val m_TimestampFormat = addFieldForLabel(m_TimestampFormatLabel)

  val m_ScrollPane = newScrollPane("xml", m_XML)

  // Both text fields share the same kind of watcher, so typing in either one, or setText from
  // browse or load, notifies the wizard.
  m_URL.getDocument.addDocumentListener(new FieldWatcher(wizard))
  m_Component.add(m_URL)

  m_XML.getDocument.addDocumentListener(new FieldWatcher(wizard))
  m_Component.add(m_ScrollPane)
  m_Component.add(m_Browse)

  // positionComponents refers to components by name, so the combo box needs the name "mode" before
  // layout.
  m_ReadMode.setName("mode")
  m_Component.add(m_ReadMode)

  // Runs only after all components have been added, so every named child of m_Component is present
  // when it is processed.
  ENSEMBLE_MAP.injectComponents("DS.XMLPage.", m_Component)

  positionComponents()

  private def positionComponents() {
    putRight(DS_NAME, DS_ALIGN + ",url-label,xml-label,mode-label,date-label,time-label,timestamp-label", 10)
    alignBelow("url", DS_DESC)

    putLeft("url", "browse")
    stickRight("browse")
    // Pins the browse button's top edge to the URL field's top edge, and setHeight below matches
    // their heights, so the button sits level with the field.
    m_Layout.addConstraint("browse", TOP, new com.brunchboy.util.swing.relativelayout.AttributeConstraint("url", TOP))
    setHeight("browse", "url")

    alignBelow("xml", "url")
    stickRight("xml")

    alignBelow("mode", "xml")

    alignBelow("date", "mode", 10)
    alignBelow("time", "date")
    alignBelow("timestamp", "time")
  }

  def browse() {
    val dlg = new FileLoadDialog
    if (dlg.showOpenDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
      val f = dlg.getSelectedFile
      // Converts the chosen file into URL text, replacing whatever the URL field held.
      m_URL.setText(FileUtil.asURL(f))
    }
  }

  override def canFlipToNextPage: Boolean = {
    isPageComplete && super.canFlipToNextPage
  }

  override def isPageComplete: Boolean = {
    if (!super.isPageComplete)
      false
    else {
      val filename = m_URL.getText
      val xml = m_XML.getText
      // Either source is enough. For example, an empty URL with XML text "<a/>" passes, and only
      // both fields empty sets the error.
      if (filename.isEmpty && xml.isEmpty) {
        setError(Some(ENSEMBLE.getString("DS.XMLPage.URL_OR_XML_REQUIRED")))
        return false
      }

      true
    }
  }

  def getURL: String = m_URL.getText
  def getXML: String = m_XML.getText
  // the indices follow the order of MODE_IDS
  def isHTML: Boolean = m_ReadMode.getSelectedIndex == 2
  def isHuge: Boolean = m_ReadMode.getSelectedIndex == 1
  def isEDIFACT: Boolean = m_ReadMode.getSelectedIndex == 3
  def getReadMode: String = m_ReadMode.getSelectedId

  override def getNextPage: Option[IWizardPage] = {
    if (wizard.isSecuredHideInternals)
      return wizard.getPage(SecurityPage.PageName)
    super.getNextPage
  }

  override def canFinish: Boolean = {
    val ds = XMLDSBuilder from wizard
    // If the wizard has no XML builder, this is false. Otherwise finishing needs a schema with at
    // least one column.
    ds.exists(_.getSchema.getColumnCount > 0)
  }

  override def save() {
    super.save()
    XMLDSBuilder from wizard foreach { builder =>
      // Tabs become spaces and the result is trimmed, so "\tSales " is saved as "Sales".
      builder.setName(nameField.getText.replaceAll("\t", " ").trim)
      builder.setDescription(descriptionField.getText)
      builder.setXML(m_XML.getText)
      builder.setURL(m_URL.getText)

      // An unrecognised id leaves the builder's previous mode in place and only logs an error.
      builder.Mode(m_ReadMode.getSelectedId) match {
        case Some(mode) ⇒ builder.setMode(mode)
        case _ ⇒ log.error("Read Mode not recognised: " + m_ReadMode.getSelectedId)
      }

      wizard.setSchemaDateFormat(m_DateFormat.getText)
      wizard.setSchemaTimeFormat(m_TimeFormat.getText)
      wizard.setSchemaTimestampFormat(m_TimestampFormat.getText)
    }
  }

  override def load() {
    super.load()
    XMLDSBuilder from wizard foreach { builder =>
      nameField.setText(builder.getName)
      descriptionField.setText(builder.getDescription)

      m_XML.setText(builder.getXML)
      m_URL.setText(builder.getURL)
      m_ReadMode.setSelectedId(builder.getMode.mode)

      m_DateFormat.setText(builder.getSchema.getDateFormat)
      m_TimeFormat.setText(builder.getSchema.getTimeFormat)
      m_TimestampFormat.setText(builder.getSchema.getTimestampFormat)

      // Hiding internals hides every source field and its label. Read-only disables the whole
      // page, and browse is also disabled when DSUtil2.isRemote is true.
      val writable = !wizard.isSecuredReadOnly
      val show = !wizard.isSecuredHideInternals
      m_XML.setVisible(show)
      m_XMLLabel.setVisible(show)
      m_URL.setVisible(show)
      m_URLLabel.setVisible(show)
      m_Browse.setVisible(show)
      m_ScrollPane.setVisible(show)
      m_ReadMode.setVisible(show)
      m_ReadModeLabel.setVisible(show)
      m_DateFormat.setVisible(show)
      m_DateFormatLabel.setVisible(show)
      m_TimeFormat.setVisible(show)
      m_TimeFormatLabel.setVisible(show)
      m_TimestampFormat.setVisible(show)
      m_TimestampFormatLabel.setVisible(show)
      SwingUtil.setEnabled(m_Component, writable)
      m_Browse.setEnabled(writable && !DSUtil2.isRemote)

    }
  }
}
