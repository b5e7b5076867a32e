/*
 * First page of the data source wizard, holding labelled name and description fields stacked top
 * to bottom. Name edits are reported to a FieldWatcher for the wizard. Completion depends only on
 * the name, which must be non-blank, contain no slash and be accepted by the wizard as a new name,
 * with a localized error shown for the first rule that fails.
 */
package com.alvator.wizard.datasource

import scala.language.`3.0-migration`

import com.alvator.icons.DatasourceIcons._

import com.alvator.util.StringUtil._
import com.alvator.ensemble.I18N
import com.alvator.wizard._

class DSFirstPage(wizard: IDataSourceWizard, pageName: PageId, next: Option[PageId])
  extends RelativeLayoutWizardPage(wizard, pageName, next) {

  setIcon(DATASOURCE_IMAGE)

  val DS_NAME = "DSFirstPage.name"
  val DS_NAME_LABEL = "DSFirstPage.name-label"

  val DS_DESC = "DSFirstPage.desc"
  val DS_DESC_LABEL = "DSFirstPage.desc-label"

  val DS_ALIGN = DS_NAME_LABEL + ',' + DS_DESC_LABEL

  /**
   * Lazy, so both fields are created together on first access, name then description, when the
   * listener below reads nameField.
   */
  private lazy val fields = (addLabelledField(DS_NAME),
                             addLabelledField(DS_DESC))

  def nameField = fields._1
  def descriptionField = fields._2

  // add document listener to name field
  nameField.getDocument.addDocumentListener(new FieldWatcher(wizard))

  // position fields
  stickTop(DS_NAME)
  alignBelow(DS_DESC, DS_NAME)

  override def load() { nameField.requestFocusInWindow }
  override def save() {}

  override def isPageComplete: Boolean = {
    // Clears any earlier error first, so a now-valid name leaves no stale message.
    setError(None)

    // Tabs become spaces before trimming, e.g. "\tSales\t" is checked as "Sales" and "\t\t" counts
    // as empty.
    val name = nameField.getText.replaceAll("\t", " ").trim
    if (isEmpty(name)) {
      setError(Some(I18N.ENSEMBLE.getString("DSFirstPage.NAME_REQUIRED")))
      false
    }
    else if (name.contains('/')) {
      setError(Some(I18N.ENSEMBLE.getString("DSFirstPage.NO_SLASH")))
      false
    }
    else if (!wizard.isValidNewName(name)) {
      setError(Some(I18N.ENSEMBLE.getString("DSFirstPage.NAME_ALREADY_USED")))
      false
    }
    else true
  }

}
