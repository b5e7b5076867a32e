/*
 * Runs the second Excel wizard page, which shows a schema panel under an infer button. Pressing
 * infer asks the ExcelPage for a schema built from its current fields and puts the result in the
 * panel. load and save move the schema between the panel and the wizard's ExcelDSBuilder, and the
 * page is complete only when the panel's schema has at least one column.
 */
package com.alvator.wizard.datasource.excel

import scala.language.`3.0-migration`

import scala.language.postfixOps

import com.alvator.ensemble.I18N._
import com.alvator.icons.DatasourceIcons
import com.alvator.ui.SwingUtil._
import com.alvator.ui.SwingFactory._
import com.alvator.wizard._
import com.alvator.wizard.datasource._
import com.alvator.wizard.datasource.BasicSecurityPage

//////////////////////////////////////////////////////////////////////////////
class ExcelSchemaPage(wizard: IDataSourceWizard) extends
      RelativeLayoutWizardPage(wizard, ExcelSchemaPage.PageName, Some(BasicSecurityPage.PageName)) {
  ENSEMBLE_MAP.injectObject(null, this, "DS.ExcelSchemaPage")
  setIcon(DatasourceIcons.DATASOURCE_IMAGE)

  ///////////////// UI elements /////////////////////////////
  val m_Infer   = newButton("infer")
  val m_SchemaPanel = new WatchableDataSchemaPanel(this)
  ///////////////////////////////////////////////////////////

  ///////////////// event handlers //////////////////////////
  m_Infer addActionListener AL(() => infer())

  //////////////// Build dialog//////////////////////////////
  m_Component add m_Infer
  m_Component add m_SchemaPanel

  ENSEMBLE_MAP.injectComponents("DS.ExcelSchemaPage.", m_Component)

  stickTop("infer")
  hCenter("infer")

  putBelow("schema", "infer", 5)
  stickLeft("schema")
  stickRight("schema")
  stickBottom("schema")

  //--------------------------------------------------------------------------
  // IWizardPage interface
  //--------------------------------------------------------------------------
  def save(): Unit = ExcelDSBuilder from wizard foreach { builder =>
    // Stores whatever schema the panel holds, including one that was edited after inference.
    builder setSchema m_SchemaPanel.getSchema
  }

  //--------------------------------------------------------------------------
  def load() {
    ExcelDSBuilder from wizard foreach { builder =>
      m_SchemaPanel setSchema builder.getSchema
      val writable = !wizard.isSecuredReadOnly
      // Read-only mode disables the infer button and the panel together.
      setEnabled(m_Component, writable)
    }
  }

  //--------------------------------------------------------------------------
  override def canFlipToNextPage: Boolean = isPageComplete && super.canFlipToNextPage

  //--------------------------------------------------------------------------
  override def isPageComplete: Boolean = {
    // Clears any earlier message first, so a schema that gains columns no longer shows the old
    // error.
    setError(None)
    // A null schema counts as zero columns, so it fails the check in the same way as an empty one.
    val count = Option(m_SchemaPanel.getSchema).map(_ getColumnCount).getOrElse(0)
    if (count == 0) {
      setError(Some(ENSEMBLE.getString("DS.ExcelSchemaPage.SCHEMA_REQUIRED")))
      return false
    }
    true
  }

  //--------------------------------------------------------------------------
  override def getNextPage: Option[IWizardPage] =
    // Hidden internals send the wizard straight to the security page, not the page given to the
    // constructor.
    if (wizard.isSecuredHideInternals) {
      wizard.getPage(SecurityPage.PageName)
    } else {
      super.getNextPage
    }

  //--------------------------------------------------------------------------
  //bind with the ExcelPage to infer schema
  //--------------------------------------------------------------------------
  def infer(): Unit = {
    wizard.getPage(ExcelPage.PageName) match {
      // If the wizard has no page under ExcelPage's name, or that page is some other type, the
      // panel keeps its current schema.
      case Some(page: ExcelPage) => m_SchemaPanel.setSchema(page.inferSchema)
      case _ =>
    }
  }
} // ExcelSchemaPage

//////////////////////////////////////////////////////////////////////////////
object ExcelSchemaPage {
  val PageName = PageId("ExcelSchema")

  def apply(wizard: IDataSourceWizard) = new ExcelSchemaPage(wizard)
}
