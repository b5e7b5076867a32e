/*
 * The first page of the Java object wizard, where the user enters a name, a description and a
 * schema. load fills the fields from the builder and applies the security flags: hiding internals
 * hides the schema and jumps straight to the security page, and read-only disables every
 * component. The page is complete only when the parent's checks pass and the schema has at least
 * one column, and save writes the fields back to the builder.
 */
package com.alvator.wizard.datasource.`object`

import com.alvator.data2.DataSchema
import com.alvator.ensemble.I18N.{ENSEMBLE, ENSEMBLE_MAP}
import com.alvator.ui.SwingUtil
import com.alvator.wizard.datasource._
import com.alvator.wizard.{IWizardPage, PageId}

class JavaObjectPage (wizard: IDataSourceWizard)
  extends DSFirstPage(wizard,
    JavaObjectPage.PageName,
    Some(JavaObjectScriptPage.PageName)) {

  private val m_SchemaPanel = new DataSchemaPanel2(wizard)

  ENSEMBLE_MAP.injectObject(null, this, "DS.JavaObjectPage")
  m_Component.add(m_SchemaPanel)

  putRight(DS_NAME, DS_ALIGN, 10)
  putBelow("schema", DS_DESC, 5)
  stickLeft("schema")
  stickRight("schema")
  stickBottom("schema")
  ENSEMBLE_MAP.injectComponents("DS.JavaObjectPage.", m_Component)

  /**
   * A null schema is ignored, so the panel keeps what it already shows.
   */
  def setSchema(schema: DataSchema): Unit = {
    if (null != schema) {
      m_SchemaPanel.setSchema(schema)
    }
  }

  override def save(): Unit =
    JavaObjectDSBuilder.from(wizard) foreach { builder =>
      // Tabs become spaces and the ends are trimmed, so "\tOrders\t" is saved as "Orders".
      builder.setName(nameField.getText.replaceAll("\t", " ").trim)
      builder.setDescription(descriptionField.getText)
      builder.setSchema(m_SchemaPanel.getSchema)
    }

  override def load(): Unit =
    JavaObjectDSBuilder.from(wizard) foreach { builder =>
      nameField.setText(builder.getName)
      descriptionField.setText(builder.getDescription)
      m_SchemaPanel.setSchema(builder.getSchema)

      val show = !wizard.isSecuredHideInternals
      m_SchemaPanel.setVisible(show)

      val writable = !wizard.isSecuredReadOnly
      SwingUtil.setEnabled(m_Component, writable)
    }

  /**
   * When internals are hidden, the script page is skipped and the security page comes next.
   */
  override def getNextPage: Option[IWizardPage] = {
    if (wizard.isSecuredHideInternals) {
      wizard.getPage(SecurityPage.PageName)
    } else {
      super.getNextPage
    }
  }

  /**
   * The parent's checks run first, so any error they set is the one the user sees, and the schema
   * rule only applies after they pass.
   */
  override def isPageComplete: Boolean =
    if (super.isPageComplete) {
      Option(m_SchemaPanel.getSchema).map(_.getColumnCount).getOrElse(0) match {
        case 0 => setError(Some(ENSEMBLE.getString("DS.JavaObjectPage.SCHEMA_REQUIRED"))); false
        case _ => true
      }
    } else false

  override def canFlipToNextPage: Boolean =
    isPageComplete && super.canFlipToNextPage

}

object JavaObjectPage {
  val PageName = PageId(JavaObjectDSBuilder.DSType)
  def apply(wizard: IDataSourceWizard): JavaObjectPage = new JavaObjectPage(wizard)
}
