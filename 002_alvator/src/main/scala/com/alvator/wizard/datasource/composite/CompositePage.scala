/*
 * The first wizard page for composite sources, leading to the security page. It fills the name and
 * description fields from the composite builder on load and writes them back on save. If the
 * wizard holds another builder type, both steps are skipped.
 */
package com.alvator.wizard.datasource.composite

import com.alvator.ensemble.I18N
import com.alvator.wizard.PageId
import com.alvator.wizard.datasource.{DSFirstPage, IDataSourceWizard, SecurityPage}

/**
 * First page of wizard to create new composite data source
 */

object CompositePage {
  val PageName = PageId("Composite")

  def apply(wizard: IDataSourceWizard): CompositePage =
    new CompositePage(wizard)
}

class CompositePage(wizard: IDataSourceWizard)
    extends DSFirstPage(wizard, CompositePage.PageName, Some(SecurityPage.PageName)) {
  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.CompositePage")
  putRight(DS_NAME, DS_ALIGN, 10)
  I18N.ENSEMBLE_MAP.injectComponents("DS.CompositePage.", m_Component)

  override def load(): Unit = {
    super.load()
    CompositeDSBuilder.from(wizard) foreach { builder =>
      nameField.setText(builder.getName)
      descriptionField.setText(builder.getDescription)
      // Both fields are disabled when the wizard reports that it is secured read-only.
      val writable = !wizard.isSecuredReadOnly
      nameField.setEnabled(writable)
      descriptionField.setEnabled(writable)
      nameField.requestFocus()
    }
  }

  override def save(): Unit = {
    super.save()
    CompositeDSBuilder.from(wizard) foreach { builder =>
      // Tabs become spaces and outer whitespace is dropped, so "\tSales " is stored as "Sales".
      builder.setName(nameField.getText.replaceAll("\t", " ").trim)
      builder.setDescription(descriptionField.getText)
    }
  }

  override def canFlipToNextPage = {
    val ok = isPageComplete
    super.canFlipToNextPage && ok
  }

}
