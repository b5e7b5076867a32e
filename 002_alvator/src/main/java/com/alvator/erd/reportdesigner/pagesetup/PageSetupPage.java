/*
 * Hosts a PageSetupEditor and a PageView in a single-page wizard that works on a shallow copy of a
 * report's PageSetup. The editor and the view share that copy. Edits change only the copy until
 * performFinish copies it back into the original and marks the report dirty; cancelling leaves the
 * original as it was. Each edit also asks the wizard container to refresh its buttons.
 */
package com.alvator.erd.reportdesigner.pagesetup;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Let the user edit the PageSetup in a wizard.
 */
public class PageSetupPage extends WizardPage implements OnePageWizard.Page, ChangeListener {

	// ------------------------- static methods --------------------------------

	public static IWizard getWizard(RawReport report, PageSetup ps) {
		OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("PageSetupPageWizard.title"), //$NON-NLS-1$
				new PageSetupPage(report, ps));
		wizard.setStandardSize(false);
		return wizard;
	}

	// ------------------------- construction ----------------------------------

	public PageSetupPage(RawReport report, PageSetup ps) {
		super("PageSetup", null);

		m_Report = report;
		m_PageSetup = ps;
		try {
			m_WorkingPageSetup = m_PageSetup.shallowCopy();
		} catch (Exception e) {
		}
	}

	// ------------------------- WizardPage interface --------------------------

	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);

		m_Component.setLayout(new BorderLayout());

		// The view is registered before this page, so it repaints before the wizard buttons are
		// refreshed.
		m_Editor = new PageSetupEditor(m_WorkingPageSetup);
		m_View = new PageView(m_WorkingPageSetup);
		// The preview takes the editor's preferred size.
		m_View.setPreferredSize(m_Editor.getPreferredSize());
		m_Editor.addChangeListener(m_View);
		m_Editor.addChangeListener(this);

		m_Component.add(m_Editor, BorderLayout.WEST);
		m_Component.add(m_View, BorderLayout.CENTER);

		I18N.ERD_MAP.injectObject(null, this, "PageSetupPage");
		// For a read-only report the wizard is set read-only and every editor control is disabled.
		if (m_Report.getSecurity().isReadOnly()) {
			wizard.setReadOnly(true);
			m_Editor.setEnabled(false);
		}
	}

	/**
	 * A name is required, and it must be unused in the report unless it equals the original
	 * setup's name. Renaming "A" to "B" fails if the report already has a setup named "B", while
	 * keeping "A" passes.
	 */
	public boolean isPageComplete() {
		setError(null);

		boolean complete = true;
		String name = m_WorkingPageSetup.getName();

		if (StringUtil.isEmpty(name)) {
			setError(I18N.ERD.getString("Wizard.name-required")); //$NON-NLS-1$
			complete = false;
		} else if (!name.equals(m_PageSetup.getName())) {
			if (m_Report.getPageSetup(name) != null) {
				setError(I18N.ERD.getString("Wizard.name-notunique")); //$NON-NLS-1$
				complete = false;
			}
		}
		m_Wizard.getContainer().updateMessage();
		return complete;
	}

	public boolean performFinish() {
		m_PageSetup.copyFrom(m_WorkingPageSetup);
		m_Report.setDirty(true);
		return true;
	}

	public boolean performCancel() {
		return true;
	}

	// ------------------------- ChangeListener interface ----------------------

	public void stateChanged(ChangeEvent ce) {
		m_Wizard.getContainer().updateButtons();
	}

	// ------------------------- private data ----------------------------------

	private RawReport m_Report;
	private PageSetup m_PageSetup;
	private PageSetup m_WorkingPageSetup;

	private PageSetupEditor m_Editor;
	private PageView m_View;
}
