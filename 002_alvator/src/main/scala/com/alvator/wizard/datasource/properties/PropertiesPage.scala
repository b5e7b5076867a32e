/*
 * Wizard page that edits a properties data source through the PropertiesDSBuilder held by the
 * wizard. load copies the builder's name, description and properties into the fields and the
 * PropertiesPanel, and save writes them back. Both do nothing when the wizard holds another
 * builder type. The page stays incomplete until the inherited checks pass and at least one
 * property exists.
 */
package com.alvator.wizard.datasource.properties

import com.alvator.ensemble.I18N.{ENSEMBLE, ENSEMBLE_MAP}
import com.alvator.ui.SwingUtil
import com.alvator.wizard.PageId
import com.alvator.wizard.datasource.{DSFirstPage, IDataSourceWizard, SecurityPage}

/**
 * Name, description and the list of properties (name, type, value) of a properties data source.
 */
class PropertiesPage(wizard: IDataSourceWizard)
  extends DSFirstPage(wizard, PropertiesPage.PageName, Some(SecurityPage.PageName)) {

  private val m_Panel = new PropertiesPanel(this)

  ENSEMBLE_MAP.injectObject(null, this, "DS.PropertiesPage")
  m_Component.add(m_Panel)

  putRight(DS_NAME, DS_ALIGN, 10)
  putBelow("schema", DS_DESC, 5)
  stickLeft("schema")
  stickRight("schema")
  stickBottom("schema")
  ENSEMBLE_MAP.injectComponents("DS.PropertiesPage.", m_Component)

  override def load(): Unit =
    PropertiesDSBuilder.from(wizard) foreach { builder =>
      nameField.setText(builder.getName)
      descriptionField.setText(builder.getDescription)
      // Rows from an earlier load are cleared first, so loading again does not duplicate
      // properties.
      m_Panel.cleanPanel()
      builder.getProperties.foreach(m_Panel.addProperty)
      // A secured read-only source disables every component of the page.
      SwingUtil.setEnabled(m_Component, !wizard.isSecuredReadOnly)
    }

  override def save(): Unit =
    PropertiesDSBuilder.from(wizard) foreach { builder =>
      // Tabs become spaces and the ends are trimmed, so "\tmy\tds " is saved as "my ds".
      builder.setName(nameField.getText.replaceAll("\t", " ").trim)
      builder.setDescription(descriptionField.getText)
      builder.setProperties(m_Panel.getProperties)
    }

  override def isPageComplete: Boolean =
    if (super.isPageComplete) {
      // This check runs only after the inherited checks pass, so their error message is not
      // overwritten by this one.
      if (m_Panel.getProperties.isEmpty) {
        setError(Some(ENSEMBLE.getString("DS.PropertiesPage.PROPERTY_REQUIRED")))
        false
      } else true
    } else false

  override def canFlipToNextPage: Boolean =
    // isPageComplete runs first, so its error message is set even when it blocks moving to the
    // next page.
    isPageComplete && super.canFlipToNextPage
}

object PropertiesPage {
  val PageName = PageId(PropertiesDSBuilder.DSType)
  def apply(wizard: IDataSourceWizard): PropertiesPage = new PropertiesPage(wizard)
}
