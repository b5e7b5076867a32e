/*
 * Edits one report section's settings in a wizard tab: its name, data source, page setup,
 * blank-page handling and the header, footer and page-count flags. The constructor builds the
 * controls and places them with layout rules that refer to each control by the constraint name it
 * was added under. It then loads the section's current values into the controls, and only
 * afterwards attaches listeners, so this initial loading raises no events. Later edits to the name
 * or either combo box ask the wizard's container to update its buttons. performFinish copies every
 * control back into the section, and getDataSchema resolves the chosen data source for
 * SectionWizard.getSchema.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.ElxComboBox;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.util.StringUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import nucleus.Elixir;

public class SectionTab extends TabComponent implements ItemListener {

	public SectionTab(SectionWizard wizard, RawReport report, Section section) {
		m_Wizard = wizard;
		m_Report = report;
		m_Section = section;

		m_Layout = new ArchLayout();
		setLayout(m_Layout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_Name =m_Layout.addField(this, "name", SwingFactory.newLabel("name"));

		m_Layout.addLabel(this, SwingFactory.newLabel("DS.label"), "ds");
		// The first entry is DS_NONE, followed by the report's data source names in report order.
		m_DataSource = new ElxComboBox(getDataSources());

		m_KeepBlankPages = SwingFactory.newCheckBox("keep");
		add(m_KeepBlankPages);

		m_Layout.addLabel(this, SwingFactory.newLabel("ps-label"), "ps");
		// Unlike the data source list, this list has no "none" entry, so some page setup must be
		// chosen.
		m_PageSetup = new ElxComboBox(getPageSetups());

		add("ds", m_DataSource);
		add("keep", m_KeepBlankPages);
		add("ps", m_PageSetup);

		m_ShowSectionHeader = SwingFactory.newCheckBox("showsh");
		m_ShowSectionFooter = SwingFactory.newCheckBox("showsf");
		m_ShowPageHeader = SwingFactory.newCheckBox("showph");
		m_ShowPageFooter = SwingFactory.newCheckBox("showpf");
		m_ResetPageCount = SwingFactory.newCheckBox("resetpc");

		add(m_ShowSectionHeader);
		add(m_ShowSectionFooter);
		add(m_ShowPageHeader);
		add(m_ShowPageFooter);
		add(m_ResetPageCount);

		m_Layout.stickTop("name");
		m_Layout.putRight("name", "name-label,DS.label,ps-label", 10);

		m_Layout.alignBelow("ds", "name", 5);
		m_Layout.vCenter("keep", "ds");
		m_Layout.stickRight("keep");
		m_Layout.putLeft("ds", "keep");

		m_Layout.alignBelow("ps", "ds", 5);

		m_Layout.alignBelow("showsh", "ps");
		m_Layout.stickRight("ps");

		m_Layout.putBelow("showsf", "ps");
		m_Layout.putRight("showsf", "showsh,showph", 10);

		m_Layout.alignBelow("showph", "showsh");

		m_Layout.putBelow("showpf", "showsh");
		m_Layout.putRight("showpf", "showsh,showph", 10);

		m_Layout.alignBelow("resetpc", "showph");

		// The FieldWatcher is attached after setText, so loading the saved name is not reported to
		// the wizard as an edit.
		m_Name.setText(m_Section.getName());
		m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));

		String ds = section.getDataSource();
		// An empty saved data source is shown as the DS_NONE entry; performFinish turns that entry
		// back into null.
		if (StringUtil.isEmpty(ds)) {
			m_DataSource.setSelectedItem(DS_NONE);
		}
		else {
			m_DataSource.setSelectedItem(ds);
		}
		// Attached only after the initial selection, so the preselection fires no button update.
		m_DataSource.addItemListener(this);

		m_KeepBlankPages.setSelected(m_Section.isKeepBlankPages());

		String setupName = section.getPageSetup();
		m_PageSetup.setSelectedItem(setupName);
		m_PageSetup.addItemListener(this);

		m_ShowSectionHeader.setSelected(m_Section.isShowSectionHeader());
		m_ShowSectionFooter.setSelected(m_Section.isShowSectionFooter());
		m_ShowPageHeader.setSelected(m_Section.isShowPageHeader());
		m_ShowPageFooter.setSelected(m_Section.isShowPageFooter());
		m_ResetPageCount.setSelected(m_Section.isResetPageCount());

		I18N.ERD_MAP.injectComponents("SectionTab.", this);
	}

	/**
	 * Returns the localized text under the key SectionTab.name, not the component's own name.
	 */
	public String getName() {
		return I18N.ERD.getString("SectionTab.name");
	}

	public String getMessage() {
		return I18N.ERD.getString("SectionTab.message");
	}

	public String getSectionName() {
		return m_Name.getText();
	}

	/**
	 * Validity comes from the combo box's own isInvalid check; SectionWizard's page calls this
	 * when deciding whether the page is complete.
	 */
	public boolean isDataSourceValid() {
		return !m_DataSource.isInvalid();
	}

	public boolean isPageSetupValid() {
		return !m_PageSetup.isInvalid();
	}

	/**
	 * Both combo boxes share this listener, and any item change in either one refreshes the wizard
	 * buttons.
	 */
	public void itemStateChanged(ItemEvent ie) {
		m_Wizard.getContainer().updateButtons();
	}

	/**
	 * Besides the panel itself, the flag is passed through SwingUtil so that it also reaches the
	 * controls inside this tab.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		SwingUtil.setEnabled(this, b);
	}

	public void performFinish() {
		// The name is trimmed, so " Main " is stored as "Main", which matches the trimmed lookup
		// in the wizard's uniqueness check.
		m_Section.setName(m_Name.getText().trim());

		String ds = (String)m_DataSource.getSelectedItem();
		// Selecting the DS_NONE entry stores null, meaning the section has no data source.
		if (DS_NONE.equals(ds)) {
			ds = null;
		}
		m_Section.setDataSource(ds);
		m_Section.setKeepBlankPages(m_KeepBlankPages.isSelected());

		String setupName = (String)m_PageSetup.getSelectedItem();
		m_Section.setPageSetup(setupName);

		m_Section.setShowSectionHeader(m_ShowSectionHeader.isSelected());
		m_Section.setShowSectionFooter(m_ShowSectionFooter.isSelected());
		m_Section.setShowPageHeader(m_ShowPageHeader.isSelected());
		m_Section.setShowPageFooter(m_ShowPageFooter.isSelected());

		m_Section.setResetPageCount(m_ResetPageCount.isSelected());
	}

	/**
	 * Returns null in three cases: nothing or DS_NONE is selected, the manager finds no such
	 * source, or anything in the lookup throws, since every Throwable is caught.
	 */
	protected DataSchema getDataSchema() {
		String ds = (String)m_DataSource.getSelectedItem();
		if (ds == null || DS_NONE.equals(ds)) {
			return null;
		}

		DataSourceManager mgr = Elixir.get(DataSourceManager.class);
		try {
			// The lookup takes two steps: the report's entry for the chosen name supplies a data
			// source name, and the manager taken from Elixir resolves that name to the actual
			// source.
			IDataSource dsource
			= mgr.getDataSource(mgr, m_Report.getDataSource(ds).getDataSourceName());
			if (dsource == null) {
				return null;
			}
			return dsource.getSchema();
		}
		catch (Throwable t) {}

		return null;
	}

	protected String[] getDataSources() {
		int count = m_Report.getDataSourceCount();
		// The array is one slot longer than the count to make room for DS_NONE; for sources "A"
		// and "B" it yields [DS_NONE, "A", "B"].
		String[] array = new String[count + 1];
		array[0] = DS_NONE;
		for (int i = 0; i < count; i++) {
			array[i+1] = m_Report.getDataSource(i).getName();
		}
		return array;
	}

	protected String[] getPageSetups() {
		int count = m_Report.getPageSetupCount();
		// Returns an empty array when the report has no page setups.
		String[] array = new String[count];
		for (int i = 0; i < count; i++) {
			array[i] = m_Report.getPageSetup(i).getName();
		}
		return array;
	}

	/**
	 * Read once when the class is initialized. It serves both as the first combo entry and as the
	 * marker compared by equals for "no data source".
	 */
	private static String DS_NONE = I18N.ERD.getString("SectionTab.none");

	private SectionWizard m_Wizard;
	private RawReport m_Report;
	private Section m_Section;

	private ArchLayout m_Layout;
	private JTextField m_Name;
	private ElxComboBox m_DataSource;
	private JCheckBox m_KeepBlankPages;
	private ElxComboBox m_PageSetup;

	private JCheckBox m_ShowSectionHeader;
	private JCheckBox m_ShowSectionFooter;
	private JCheckBox m_ShowPageHeader;
	private JCheckBox m_ShowPageFooter;
	private JCheckBox m_ResetPageCount;
}
