/*
 * Creates or edits a report section through one tabbed wizard page that holds the section,
 * watermark, sort and script tabs. The constructor takes read-only mode from the report's
 * security. A section not yet in the report's list gets the report's first page setup, if one
 * exists, before the tabs read it. On finish each tab writes into the section. A new section is
 * then added to the report with an enabled SectionInvocation step naming it, and the report is
 * marked dirty. TabbedPage.isPageComplete checks name presence, uniqueness, data source and page
 * setup, and reports only the first check that fails.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;
import com.alvator.wizard.tab.ScriptTab;

import java.awt.Component;

public class SectionWizard extends Wizard {

	public SectionWizard(RawReport report, Section section) {
		super(I18N.ERD.getString("SectionWizard.title"));

		m_Report = report;
		setReadOnly(m_Report.getSecurity().isReadOnly());

		m_Section = section;

		// Membership in the section list is what marks a section as new; existing sections keep
		// their saved page setup.
		if (!m_Report.getSectionList().contains(m_Section)) {
			if (m_Report.getPageSetupCount() > 0) {
				m_Section.setPageSetup(m_Report.getPageSetup(0).getName());
			}
		}

		// Must run after m_Report and m_Section are set, because every tab is constructed from
		// them.
		buildPages();

		I18N.ERD_MAP.injectObject(null, this, "SectionWizard");
	}

	public void showScriptTab() {
		m_Tabs.selectTab(m_ScriptTab);
	}

	public boolean performFinish() {
		super.performFinish();

		// The tabs must write their values first, so that the SectionInvocation below gets the
		// trimmed name set by SectionTab.performFinish.
		m_Tabs.performFinish();

		if (!m_Report.getSectionList().contains(m_Section)) {
			m_Report.addSection(m_Section);

			SectionInvocation si = new SectionInvocation();
			si.setSectionName(m_Section.getName());
			si.setEnabled(true);
			m_Report.addSequenceStep(si);
		}

		m_Report.setDirty(true);

		return true;
	}

	protected void buildPages() {
		m_Tabs = new TabbedPage();
		m_Tabs.setWizard(this);
		m_Tabs.setTitle(I18N.ERD.getString("SectionWizard.title"));

		m_SectionTab = new SectionTab(this, m_Report, m_Section);
		m_WatermarkTab = new WatermarkTab(m_Report, m_Section);
		m_SortTab = new SortTab(this, m_Section);
		m_ScriptTab = new ScriptTab(m_Section);

		m_Tabs.addTab(m_SectionTab);
		m_Tabs.addTab(m_WatermarkTab);
		m_Tabs.addTab(m_SortTab);
		m_Tabs.addTab(m_ScriptTab);

		// Called after all tabs are added, so the enable loop in TabbedPage.setReadOnly reaches
		// each of them.
		m_Tabs.setReadOnly(isReadOnly());

		m_Pages.add(m_Tabs);
	}

	/**
	 * The schema follows the data source currently selected in the section tab, which may not yet
	 * be saved to the section.
	 */
	protected DataSchema getSchema() {
		return m_SectionTab.getDataSchema();
	}

	private class TabbedPage extends TabbedWizardPage {

		public TabbedPage() {
			super("Section", null);
		}

		public Component getComponent() {
			return m_Component;
		}

		/**
		 * Each tab component is enabled according to the wizard's read-only flag.
		 */
		public void setReadOnly(boolean state) {
			Component[] array = m_Tabs.getComponents();
			for (int i = 0; i < array.length; i++) {
				array[i].setEnabled(!SectionWizard.this.isReadOnly());
			}
		}

		public boolean isPageComplete() {
			// Clears the previous error first, so a message from an earlier check does not remain
			// once every check passes.
			setError(null);

			boolean complete = true;

			String name = m_SectionTab.getSectionName();
			if (StringUtil.isEmpty(name)) {
				setError(I18N.ERD.getString("Wizard.name-required"));
				complete = false;
			}

			// The lookup uses the trimmed name to match what performFinish stores. Finding
			// m_Section itself is allowed, so editing "Main" without renaming it passes the
			// uniqueness check.
			Section existing = m_Report.getSection(name == null ? null : name.trim());
			if (complete && existing != null &&
					existing != m_Section) {
				setError(I18N.ERD.getString("Wizard.name-mustbeunique"));
				complete = false;
			}

			if (complete && !m_SectionTab.isDataSourceValid()) {
				setError(I18N.ERD.getString("Wizard.ds-required"));
				complete = false;
			}

			if (complete && !m_SectionTab.isPageSetupValid()) {
				setError(I18N.ERD.getString("SectionWizard.page-required"));
				complete = false;
			}

			// The container message is refreshed after the error is set or cleared.
			m_Wizard.getContainer().updateMessage();

			return complete;
		}
	}

	SectionTab m_SectionTab;

	private TabbedPage m_Tabs;
	private WatermarkTab m_WatermarkTab;
	private SortTab m_SortTab;
	private ScriptTab m_ScriptTab;

	RawReport m_Report;
	Section m_Section;
}
