/*
 * Two-page wizard for editing an existing report: a properties page and a security page built on
 * the same RawReport. canFinish refuses when the report has a file that cannot be written.
 * performFinish runs the base finish, then lets the properties page write the changes.
 */
package com.alvator.wizard.report;

import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.repository.RMLFileObject;
import com.alvator.ui.wizard.Wizard;
import com.alvator.v2.repository.FileObject;

public class ReportPropertiesWizard extends Wizard
{
  private final ReportPropertiesPage m_PropertiesPage;
  private final SecurityPage m_SecurityPage;

  public ReportPropertiesWizard(RawReport report)
  {
    super(I18N.ERD.getString("ReportPropertiesPage.title"));

    m_PropertiesPage = new ReportPropertiesPage(report);
    m_SecurityPage = new SecurityPage(report);

    m_Pages.add(m_PropertiesPage);
    m_Pages.add(m_SecurityPage);

    // Both pages are added before setWizard, because the properties page looks up the security
    // page through the wizard.
    m_PropertiesPage.setWizard(this);
    m_SecurityPage.setWizard(this);
  }

  @Override
  public boolean canFinish()
  {
    RMLFileObject rfo   = m_PropertiesPage.getReport().getFileObject();
    // A report with no file object skips the write check and defers to the base wizard.
    if (rfo != null)
    {
      FileObject   fo    = RepositoryConverter.toFO(rfo);
      if( !fo.canWrite())
      {
        return false;
      }
    }
    return super.canFinish();
  }

  @Override
  public boolean performFinish()
  {
    super.performFinish();
    return m_PropertiesPage.performFinish();
  }
}
