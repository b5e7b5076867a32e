/*
 * Wizard page for a report's security settings. It reads the security object from the report and
 * locks both that object and the page when the report's repository file exists but cannot be
 * written. Dirty-state changes go straight to the report.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ISecurity;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.wizard.BasicSecurityPage;

public class SecurityPage extends BasicSecurityPage {
	public SecurityPage(final RawReport report) {
		assert report != null;
		
		m_Report = report;
	}
	
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		
		init();
	}
	
	protected ISecurity getSecurity() {
		ISecurity sec = m_Report.getSecurity();
		
		FileObject fo = RepositoryConverter.toFO(m_Report.getFileObject());
		
		if (fo != null && !fo.canWrite()) {
			sec.setReadOnly(true);
			
			setReadOnly(true);
		}
		
		return sec;
	}
	
	/**
	 * Clearing read-only is refused while the report's file exists and is unwritable, so the page
	 * stays locked. Setting read-only always passes through unchanged.
	 */
	protected void setReadOnly(boolean flag) {
		if (!flag) {
			FileObject fo = RepositoryConverter.toFO(m_Report.getFileObject());
			
			if (fo != null && !fo.canWrite()) {
				super.setReadOnly(true);
			} else {
				super.setReadOnly(false);
			}
		} else {
			super.setReadOnly(flag);
		}
	}
	
	protected void setDirty(boolean flag) {
		m_Report.setDirty(flag);
	}
	
	protected String getModuleName() {
		return "Report";
	}
	
	private final RawReport m_Report;
}
