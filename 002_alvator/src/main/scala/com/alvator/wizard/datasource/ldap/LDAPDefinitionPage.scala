/*
 * Wizard page where the user sets the column schema of an LDAP data source, by editing it in a
 * schema panel or by inferring it from the server. It reaches the schema only through the wizard's
 * LDAPDSBuilder: load() shows it, save() writes the panel's schema back, and infer() builds a data
 * source from the builder's current settings. The page is complete only with at least one column,
 * and it leads to the security page.
 */
package com.alvator.wizard.datasource.ldap

import javax.naming.NamingException
import javax.swing.JButton

import com.alvator.arch.IErrorHandler
import com.alvator.data2._
import com.alvator.ensemble.I18N.ENSEMBLE
import com.alvator.ensemble.I18N.ENSEMBLE_MAP
import com.alvator.icons.DatasourceIcons
import com.alvator.ui.SwingFactory._
import com.alvator.ui.SwingUtil._
import com.alvator.wizard._
import com.alvator.wizard.datasource.{IDataSourceWizard, SecurityPage, WatchableDataSchemaPanel}
import nucleus.Elixir._

class LDAPDefinitionPage(wizard: IDataSourceWizard)
  extends RelativeLayoutWizardPage(wizard, LDAPDefinitionPage.PageName, Some(SecurityPage.PageName)) {

  ENSEMBLE_MAP.injectObject(null, this, "DS.LDAPDefinitionPage")

  setIcon(DatasourceIcons.DATASOURCE_IMAGE)

  val m_SchemaPanel = new WatchableDataSchemaPanel(this)
  val m_InferSchema: JButton = newButton("infer")
  m_InferSchema addActionListener AL(() => infer())

  m_Component add m_InferSchema
  m_Component add m_SchemaPanel

  ENSEMBLE_MAP.injectComponents("DS.LDAPDefinitionPage.", m_Component)

  // The infer button sits centred at the top; the schema panel sits 5 below it and stretches to
  // the other three edges.
  stickTop("infer")
  hCenter("infer")

  putBelow("schema", "infer", 5)
  stickLeft("schema")
  stickRight("schema")
  stickBottom("schema")

  /**
   * A NamingException goes to the error handler with a localized message, and the panel keeps its
   * previous schema.
   */
  def infer(): Unit = {
    LDAPDSBuilder.from(wizard) foreach { builder =>
      val src = builder.build()
      val cxt = new DefaultPushContext
      try {
        val schema = src.inferSchema(cxt)
        m_SchemaPanel.setSchema(schema)
      }
      catch {
        case ex: NamingException =>
          get[IErrorHandler].error(ENSEMBLE.getString("DS.LDAPDefinitionPage.INFER_ERROR"), ex)
      }
    }
  }

  override def load(): Unit = {
    LDAPDSBuilder.from(wizard) foreach { builder =>
      m_SchemaPanel.setSchema(builder.getSchema)
      // Disables every control on the page when the wizard is secured read-only.
      setEnabled(m_Component, !wizard.isSecuredReadOnly)
    }
  }

  override def save(): Unit = {
    LDAPDSBuilder.from(wizard) foreach { builder =>
      builder.setSchema(m_SchemaPanel.getSchema)
    }
  }

  override def canFlipToNextPage: Boolean = isPageComplete && super.canFlipToNextPage

  override def getNextPage: Option[IWizardPage] = wizard.getPage(SecurityPage.PageName)

  override def isPageComplete: Boolean = {
    // Clears any earlier message first so that a corrected schema removes the error; a null schema
    // counts as zero columns.
    setError(None)
    val count = Option(m_SchemaPanel.getSchema) map {
      _.getColumnCount
    } getOrElse 0
    if (count == 0) {
      setError(Some(ENSEMBLE.getString("DS.LDAPDefinitionPage.SCHEMA_REQUIRED")))
      return false
    }
    true
  }
}

object LDAPDefinitionPage {
  val PageName = PageId("LDAPDefinition")
  def apply(wizard: IDataSourceWizard) = new LDAPDefinitionPage(wizard)
}
