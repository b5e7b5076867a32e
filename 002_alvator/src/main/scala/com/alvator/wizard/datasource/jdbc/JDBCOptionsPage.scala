/*
 * Options page of the JDBC wizard. It edits max rows, fetch size, timeout, auto-commit and
 * read-only on the wizard's JDBCDSBuilder. load fills the widgets from the builder and disables
 * them when the wizard is secured read-only, and save writes them back. Finish is allowed only
 * once the schema has columns, and the page jumps to the security page when internals are hidden.
 */
package com.alvator.wizard.datasource.jdbc

import com.alvator.ensemble.I18N
import com.alvator.ui.SwingFactory
import com.alvator.wizard.datasource.{IDataSourceWizard, SecurityPage}
import com.alvator.wizard.{IWizardPage, PageId, RelativeLayoutWizardPage}

object JDBCOptionsPage {

  val PageName = PageId("JDBCOptions")

  def apply(wizard: IDataSourceWizard): JDBCOptionsPage =
    new JDBCOptionsPage(wizard)

}

class JDBCOptionsPage(wizard: IDataSourceWizard) extends RelativeLayoutWizardPage(
  wizard,
  JDBCOptionsPage.PageName,
  Some(JDBCSchemaPage.PageName)
) {

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.JDBC.OptionsPage")

  val m_MaxRows = addLabelledField("max-rows")
  val m_FetchSize = addLabelledField("fetch-size")
  val m_Timeout = addLabelledField("timeout")
  val m_AutoCommit = SwingFactory.newCheckBox("auto-commit")
  val m_SQLReadOnly  = SwingFactory.newCheckBox("read-only")

  m_Component add m_AutoCommit
  m_Component add m_SQLReadOnly

  // Runs after both checkboxes are added to m_Component, so they are included in the injected
  // component texts.
  I18N.ENSEMBLE_MAP.injectComponents("DS.JDBC.OptionsPage.", m_Component)

  stickTop("max-rows")
  // Places the max-rows field to the right of all three labels with a gap of 10; the fields and
  // checkboxes below are aligned from it.
  putRight("max-rows", "max-rows-label,fetch-size-label,timeout-label", 10)
  alignBelow("fetch-size", "max-rows")
  alignBelow("timeout", "fetch-size")
  alignBelow("auto-commit", "timeout-label", 10)
  alignBelow("read-only", "auto-commit")

  override def load(): Unit =
    JDBCDSBuilder.from(wizard) foreach { builder =>
      m_MaxRows setText builder.getMaxRows
      m_FetchSize setText builder.getFetchSize
      m_Timeout setText builder.getTimeout
      m_AutoCommit setSelected builder.getIsAutoCommit
      m_SQLReadOnly setSelected builder.getIsReadOnly
      // Worked out again on each load, so a change in the wizard's security state shows up the
      // next time the page loads.
      val writable = !wizard.isSecuredReadOnly
      m_MaxRows setEnabled writable
      m_Timeout setEnabled writable
      m_FetchSize setEnabled writable
      m_AutoCommit setEnabled writable
      m_SQLReadOnly setEnabled writable
    }

  override def save(): Unit =
    JDBCDSBuilder.from(wizard) foreach { builder =>
      // Text is stored unvalidated; an empty field is saved as an empty string, the same as a new
      // builder's default.
      builder setMaxRows m_MaxRows.getText
      builder setTimeout m_Timeout.getText
      builder setFetchSize m_FetchSize.getText
      builder setIsAutoCommit m_AutoCommit.isSelected
      builder setIsReadOnly m_SQLReadOnly.isSelected
    }

  /**
   * Every option here may be left empty, so the page never blocks moving on.
   */
  override def isPageComplete: Boolean = true

  override def getNextPage: Option[IWizardPage] =
    // With internals hidden, the next page is the security page instead of the default next page.
    if (wizard.isSecuredHideInternals) wizard getPage SecurityPage.PageName
    else super.getNextPage

  override def canFinish: Boolean =
    // False when the builder is not a JDBCDSBuilder or its schema has no columns; a schema with
    // three columns allows Finish.
    JDBCDSBuilder.from(wizard) exists { _.getSchema.getColumnCount > 0 }

}
