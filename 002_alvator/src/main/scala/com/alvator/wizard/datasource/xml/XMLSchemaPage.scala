/*
 * Edits the schema of an XML data source as a wizard page: a root XPath field and a schema panel
 * sit below a builder button. load copies the data source's schema into these fields, and save
 * writes the root XPath, the schema and one XPath/merge column per schema column back through
 * XMLDSBuilder. The builder button takes the XML text or location from XMLPage and fills in any
 * parameters. It then opens a modal RecordDesignerDialog, whose OK replaces the page's schema. The
 * page is complete only when the schema has at least one column.
 */
package com.alvator.wizard.datasource.xml

import java.io._
import javax.swing._

import com.alvator.arch._
import com.alvator.util.StringUtil
import com.alvator.arch.util._
import com.alvator.data2._
import com.alvator.data2.datasource.xml.{XMLDataSchema, XMLDataSource}
import com.alvator.ensemble._
import com.alvator.wizard.ParameterUI
import com.alvator.icons.DatasourceIcons._
import com.alvator.ui.{SwingFactory, SwingUtil}
import com.alvator.wizard._
import com.alvator.wizard.datasource._
import com.alvator.wizard.datasource.BasicSecurityPage
import com.alvator.util.URLUtil
import XMLDataSource.Column
import com.alvator.ui.SwingFactory._
import org.xml.sax.InputSource
import nucleus.Elixir._

object XMLSchemaPage {
  val PageName: PageId = PageId("XMLSchema")

  def apply(wizard: IDataSourceWizard) =
    new XMLSchemaPage(wizard)
}


class XMLSchemaPage(wizard: IDataSourceWizard)
  extends RelativeLayoutWizardPage(wizard, XMLSchemaPage.PageName, Some(BasicSecurityPage.PageName)) { page =>

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.XMLSchemaPage")

  setIcon(DATASOURCE_IMAGE)

  val m_XPathBuilder = newButton("builder")
  val m_RootXPath    = addLabelledField("root")
  val m_SchemaPanel  = new XMLSchemaPanel(this)

  /**
   * Set by the first load so that returning to this page keeps the user's edits instead of
   * reloading the stored schema.
   */
  var m_Initialized = false

  m_Component.add(m_XPathBuilder)
  m_XPathBuilder.addActionListener(AL(showBuilder))

  stickTop("builder")
  hCenter("builder")

  // The root field sits 10 pixels below the builder button and 10 pixels right of its label; the
  // schema panel then fills the space below the field down to the bottom edge.
  putBelow("root", "builder", 10)
  putRight("root", "root-label", 10)

  m_Component.add(m_SchemaPanel)

  I18N.ENSEMBLE_MAP.injectComponents("DS.XMLSchemaPage.", m_Component)

  putBelow("schema", "root", 10)

  stickLeft("schema")
  stickRight("schema")
  stickBottom("schema")

  def updateButtons(): Unit =
    wizard.container.updateButtons()

  override def load(): Unit = {
    if (!m_Initialized) {
      val ds = wizard.getDataSource.asInstanceOf[XMLDataSource]
      setXMLSchema(ds.getXMLSchema)
      m_Initialized = true
    }
    checkEnabled()
  }

  /**
   * If XMLDSBuilder.from yields nothing, nothing is written, but the panel editor is still
   * disposed.
   */
  override def save(): Unit = {
    XMLDSBuilder.from(wizard).foreach { builder =>
      builder.setRootXPath(m_RootXPath.getText)
      val schema = m_SchemaPanel.getSchema(
        wizard.getSchemaDateFormat,
        wizard.getSchemaTimeFormat,
        wizard.getSchemaTimestampFormat)
      builder.setSchema(schema)
      val count = schema.getColumnCount
      // One Column per schema column index, so a three-column schema gives XPaths and merges for
      // indices 0, 1 and 2.
      val cols =
        (0 until count).map { i =>
          Column(m_SchemaPanel.getXPath(i), m_SchemaPanel.getMerge(i))
        }.toList
      builder.setColumns(cols)
    }
    m_SchemaPanel.disposeEditor()
  }

  def checkEnabled(): Unit = {
    // A secured read-only wizard disables every component on the page and fixes the schema so it
    // can't be changed.
    val writable = !wizard.isSecuredReadOnly
    SwingUtil.setEnabled(m_Component, writable)
    m_SchemaPanel.setSchemaFixed(!writable)
  }

  override def canFlipToNextPage = isPageComplete && super.canFlipToNextPage

  override def isPageComplete = {
    // The error is cleared first, so a stale SCHEMA_REQUIRED message goes away once a column
    // exists; a null schema counts as zero columns.
    setError(None)
    val size = Option(m_SchemaPanel.getSchema()).map(_.getColumnCount()).getOrElse(0)
    if (size == 0) {
      setError(Some(I18N.ENSEMBLE.getString("DS.XMLSchemaPage.SCHEMA_REQUIRED")))
      false
    } else
      true
  }

  def showBuilder(): Unit = {
    val f = get(classOf[ElixirFrame])
    wizard.getPage(XMLPage.PageName) match {
      case Some(page1) =>
        val page2 = page1.asInstanceOf[XMLPage]
        var is = new InputSource()

        try {
          var xml = page2.getXML
          // Non-empty XML text takes precedence; the URL or file path is used only when the text
          // is empty.
          if (StringUtil.notEmpty(xml)) {
            val map = new ArgumentMap()
            map.extractParameters(xml)
            if (ParameterUtil.getParamCount(map.getParameters) > 0) {
              val ui = new ParameterUI(map.getParameters, null)
              f.showWizard(ui)
              // Cancelling the parameter prompt ends the builder without opening the designer.
              if (!ui.isFinished)
                return
              xml = ui.substitute(xml)
            }
            is = new InputSource(new StringReader(xml))
          } else {
            var url = page2.getURL
            val map = new ArgumentMap()
            map.extractParameters(url)
            if (ParameterUtil.getParamCount(map.getParameters) > 0) {
              val ui = new ParameterUI(map.getParameters(), null)
              f.showWizard(ui)
              if (!ui.isFinished)
                return
              url = ui.substitute(url)
            }
            is = load(url)
          }
          // Built from the root XPath currently typed in the field, not from the saved one.
          val xds = m_SchemaPanel.getXMLSchema(m_RootXPath.getText)
          new RecordDesignerDialog(f, xds, is, page2.getReadMode)
        } catch {case ex: IOException =>
          get[IErrorHandler].error(I18N.ENSEMBLE.getString("DS.XMLSchemaPage.CANT_READ_XML")+ex, ex)
        }
      case None =>
        // Reached when the wizard has no XMLPage.
        throw new Exception()
    }
  }

  /**
    * @param location URL or file path
    */
  def load(location: String) = {
    // Opens the location with URLLoader when URLUtil treats it as a URL, otherwise as a local
    // file; the system id lets the parser resolve relative references against the location.
    var is = new InputSource()

    if (URLUtil.isURL(location))
      is = new InputSource(URLLoader.getInputStream(location))
    else
      is = new InputSource(new FileInputStream(location))
    is.setSystemId(location)

    is
  }

  protected def setXMLSchema(xmlSchema: XMLDataSchema): Unit = {
    m_RootXPath.setText(xmlSchema.getRootXPath())
    m_SchemaPanel.setXMLSchema(xmlSchema)
  }

  /**
   * The constructor calls showModal, so creating this dialog in showBuilder shows it right away.
   */
  class RecordDesignerDialog(
    f: ElixirFrame,
    xds: XMLDataSchema,
    is: InputSource,
    readMode: String)
  extends ManagedDialog("XPathBuilder", f.getFrame, I18N.ENSEMBLE.getString("RecordDesigner.TITLE"), true) { self =>

    var m_RecordDesigner = RecordDesigner(xds, is, readMode)

    val south = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT))
    val okButton = SwingFactory.newOkButton(AL(() => ok()))
    val cancelButton = SwingFactory.newCancelButton(AL(() => cancel()))

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
    setSize(600, 400)
    setLocationRelativeTo(f.getFrame)
    getContentPane.add(m_RecordDesigner, "Center")

    south.add(okButton)
    south.add(cancelButton)
    getContentPane.add(south, "South")
    I18N.ENSEMBLE_MAP.injectComponents("RecordDesigner.", self)
    f.showModal(self)

    /**
     * Replaces the page's schema with the designer's result, then refreshes the wizard buttons
     * because page completeness depends on the column count.
     */
    def ok(): Unit = {
      m_RecordDesigner.disposeEditor()
      setXMLSchema(m_RecordDesigner.getXMLDataSchema)
      m_RecordDesigner.saveSplitters()
      page.updateButtons()
      dispose()
    }

    /**
     * Keeps the splitter positions but leaves the page's schema unchanged.
     */
    override def cancel(): Unit = {
      m_RecordDesigner.saveSplitters()
      super.cancel()
    }
  }
}
