/*
 * Lets the user choose a report, a section in it and a data source for a section invocation, and
 * copies those choices into the invocation when save is called. m_ReportFO is the shared state:
 * the constructor sets it, dots sets it, and update sets it on every edit of the report text.
 * fillSections and fillDataSources rebuild their combo models from it while keeping the previous
 * selection. An empty report name stands for the report being edited. The referenced report is
 * then the current report's own file object, and getReportName returns "". addDS runs a wizard
 * that adds a data source to the current report and then selects it.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.erd.TemplateFileType;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.ISectionInvocation;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.ElxComboBox;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nucleus.Elixir;

/**
 * A field which displays the name of a section, or the name of a report
 * and the name of the section within the report.
 * There are also two buttons next to this field:
 *
 * [1] a browse button [...], which launches a repository chooser to search
 * the repository for a report.
 *
 * [2] a button to add a data source
 */

public class SectionField extends JPanel {

	/**
	 * Every change to the report text re-resolves the report and refills both combos through
	 * update.
	 */
	private class DL implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {update();}
		public void insertUpdate(DocumentEvent e) {update();}
		public void removeUpdate(DocumentEvent e) {
			update();
			// When deleting text leaves the field empty, update has already refilled the sections
			// for the current report, and may have picked the first one. This clears that pick.
			if (StringUtil.isEmpty(m_Report.getText())) m_Section.setSelectedItem(null);
			}
		}

	/*===========================================================================================
	Constructors
	===========================================================================================*/
	
	public SectionField(RawReport report, ISectionInvocation si) {
		this(report,si,false);
	}

	public SectionField(RawReport report, ISectionInvocation si, boolean allowEmpty) {
		// The layout is installed before any named component is added.
		setLayout(m_Layout);
		
		m_ThisReport = report;
		m_SectionInvocation = si;
		m_AllowEmpty = allowEmpty;
		
		add(m_Report = SwingFactory.newTextField("report"));
		String reportName = m_SectionInvocation.getReportName();
		// An empty name means this report. Any other name is resolved relative to the current
		// report's file object. If it cannot be resolved, m_ReportFO is null and no sections are
		// listed.
		if (StringUtil.isEmpty(reportName)) {
			m_ReportFO = RepositoryConverter.toFO(m_ThisReport.getFileObject());
		} else {
			try {
				m_ReportFO = RepositoryConverter.toFO(m_ThisReport.getFileObject()).find(reportName).get();
				} 
			catch (Exception ex) {
				m_ReportFO = null;
				}
			}
		// The strings "dots" and "addDS" match the public methods dots and addDS below.
		add(SwingFactory.newDotsButton("dots",new CodeBlock(this,"dots")));
		add(SwingFactory.newButton("ADD.dots",new CodeBlock(this,"addDS")));
		
		add(SwingFactory.newLabel("report-label"));
		add(SwingFactory.newLabel("section-label"));
		add("section",m_Section = new ElxComboBox());
		add(SwingFactory.newLabel("DS.label"));
		add("ds",m_DataSource = new ElxComboBox());
		
		m_Layout.stickLeft("report-label");
		m_Layout.vCenter("report-label","report");
		m_Layout.putRight("report","report-label,section-label,DS.label",10);
		m_Layout.stickTop("report");

		m_Layout.stickTop("dots");
		m_Layout.stickRight("dots");
		m_Layout.putLeft("report","dots");
		m_Layout.setHeight("dots","report");
		
		m_Layout.stickLeft("section-label");
		m_Layout.vCenter("section-label","section");
		m_Layout.stickRight("section");
		m_Layout.alignBelow("section","report",5);
		
		m_Layout.stickLeft("DS.label");
		m_Layout.vCenter("DS.label","ds");
		m_Layout.vCenter("ADD.dots","ds");
		m_Layout.setHeight("ADD.dots","ds");
		m_Layout.stickRight("ADD.dots");
		m_Layout.putLeft("ds","ADD.dots");
		m_Layout.alignBelow("ds","section",5);
		m_Layout.setHeight("ds","section");
		

		// The combos are filled before the stored names are selected, so those names can be
		// matched in the new models.
		fillSections();
		fillDataSources();
		m_Report.setText(m_SectionInvocation.getReportName());
		m_Section.setSelectedItem(m_SectionInvocation.getSectionName());
		m_DataSource.setSelectedItem(m_SectionInvocation.getDataSourceName());
		// The listener is attached last, so the setText above does not trigger update and replace
		// the m_ReportFO resolved earlier.
		m_Report.getDocument().addDocumentListener(new DL());
		
		I18N.ERD_MAP.injectComponents("SectionField.",this);
		}

	/*===========================================================================================
	Implementation of methods declared by Component
	===========================================================================================*/
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this,enabled);
		}

	/*===========================================================================================
	Public instance methods
	===========================================================================================*/

	/**
	 * Get the instance whose fields we control.
	 */
	 
	public ISectionInvocation getSectionInvocation() {return m_SectionInvocation;}
	
	/**
	 * Focus the report name field
	 */
	 
	public void focusReport() {m_Report.requestFocus();}

	/**
	 * Focus the section name field
	 */
	 
	public void focusSection() {m_Section.requestFocus();}

	/**
	 * Focus the data source field
	 */
	 
	public void focusDataSource() {m_DataSource.requestFocus();}
	
	/**
	 * Get the name of the section
	 */

	public String getSectionName() {return (String)m_Section.getSelectedItem();}
	
	/**
	 * Get the name of the referenced report
	 */
	
	public String getReportName() {
		// Returns the path only when the reference is set and is not the current report; a null or
		// self reference yields "".
		FileObject thisReportFO = RepositoryConverter.toFO(m_ThisReport.getFileObject());
		return (m_ReportFO != null && m_ReportFO != thisReportFO) ? 
			m_ReportFO.getPath().toString() : 
			"";
		}

	/**
	 * Get the name of the data source within the report
	 */

	public String getDataSourceName() {return (String)m_DataSource.getSelectedItem();}

	/**
	 * Shows a repository chooser for selecting a report.
	 */
	
	public void dots() {
		ElixirFrame ef = Elixir.get(ElixirFrame.class);
		RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
		
		RepositoryChooser rc = new RepositoryChooser(ef.getFrame(),
			I18N.ERD.getString("RepositoryChooser.CHOOSE_A_REPORT"),
			re.getFileTypeJ(TemplateFileType.MIME_TYPE()));

		// Preselects the report chosen so far, so the chooser opens on it.
		if (m_ReportFO != null) {
			rc.setSelection(m_ReportFO);
			}
		rc.setLocationRelativeTo(ef.getFrame());
		ef.showModal(rc);
		if (rc.isOk()) {
			m_ReportFO = rc.getSelection();
			// Choosing the current report is stored as no reference and an empty name, which
			// follows the empty-name convention.
			if (m_ReportFO == RepositoryConverter.toFO(m_ThisReport.getFileObject())) m_ReportFO = null;
			// setText fires the document listener, so update runs. For empty text, update sets
			// m_ReportFO back to the current report's file object and refills both combos.
			m_Report.setText(m_ReportFO != null ? m_ReportFO.getPath().toString() : "");
			}
		}
	
	public void addDS() {
		DataSource ds = new DataSource();
		// The new data source is named with the next free name on this report.
		ds.setName(ReportUtil.getNextDataSourceName(m_ThisReport));
		AddDataSourceWizard wiz = new AddDataSourceWizard(m_ThisReport,ds);
		Elixir.get(ElixirFrame.class).showWizard(wiz);
		// update refills the data source combo so the newly added name is present before it is
		// selected.
		if (wiz.isFinished()) {
			update();
			m_DataSource.setSelectedItem(ds.getName());
			}
		}
	
	/**
	 * Called to force changes to be made in the data model
	 */

	public void save() {
		String report = m_Report.getText();
		// Drops the 11-character "repository:" prefix; for example "repository:reports/x" is saved
		// as "reports/x". The raw field text is stored, not getReportName.
		if (report.startsWith("repository:")) report = report.substring(11);
		m_SectionInvocation.setReportName(report);
		m_SectionInvocation.setSectionName((String)m_Section.getSelectedItem());
		m_SectionInvocation.setDataSourceName((String)m_DataSource.getSelectedItem());
		}

	/*===========================================================================================
	Protected Instance Methods
	===========================================================================================*/
	
	protected void update() {
		String name = m_Report.getText();
		if (StringUtil.notEmpty(name)) {
			// Strips the same prefix as save so that find receives a bare path.
			if (name.startsWith("repository:")) name = name.substring(11);
			try {
				m_ReportFO = RepositoryConverter.toFO(m_ThisReport.getFileObject()).find(name).get();
				}
			catch (Exception ex) {
				m_ReportFO = null;
				}
			// A folder is not a report, so it is treated as unresolved. Red text marks a name that
			// did not resolve.
			if (m_ReportFO != null && m_ReportFO.isFolder()) m_ReportFO = null;
			m_Report.setForeground(m_ReportFO != null ? Color.black : Color.red);
			}
		else {
			// Empty text refers back to the current report, so its own sections and data sources
			// are listed.
			m_ReportFO = RepositoryConverter.toFO(m_ThisReport.getFileObject());
			}
		fillSections();
		fillDataSources();
		}

	protected void fillSections() {
		//
		//	Save
		//
		
		String selectedSection = null;
		// A selection is remembered only if an item is actually selected.
		if (m_Section.getSelectedIndex() >= 0) selectedSection = (String)m_Section.getSelectedItem();

		//
		//	Fill the model with the sections of the selected report
		//
	
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		if (m_ReportFO != null) {
	
			// The blank section choice is offered only when the current report is referenced and
			// the field was built with allowEmpty.
			if ((m_ReportFO == RepositoryConverter.toFO(m_ThisReport.getFileObject())) && m_AllowEmpty) {
				model.addElement("");
				}
	
			try {
				for (Iterator i = ReportLoader.getSectionNames(m_ReportFO).iterator(); i.hasNext();) {
					model.addElement(i.next());
					}
				
				// If nothing was selected before, the first entry is selected. That entry is ""
				// when the blank choice was added.
				if (StringUtil.isEmpty(selectedSection) && model.getSize() > 0) selectedSection = (String)model.getElementAt(0);
				}
			catch (IOException ex) {
				// On a read failure the model keeps whatever names were added before the error,
				// and the error is shown.
				ElixirJ.error(I18N.ERD.getString("SectionField.error-section") + m_ReportFO + ":" + ex, ex);
				}
			}

		m_Section.setModel(model);
		m_Section.setSelectedItem(selectedSection);
		}

	protected void fillDataSources() {
		//
		//	Save
		//
		
		String selectedDS = null;
		if (m_DataSource.getSelectedIndex() >= 0) selectedDS = (String)m_DataSource.getSelectedItem();
	
		//
		//	Gather up the names for the data sources.
		//
	
		Set names = new TreeSet();
		// The current report's data sources are always listed. The TreeSet sorts the names and
		// merges duplicates across both reports.
		names.addAll(ReportLoader.getDataSourceNames(m_ThisReport));
	
		if (m_ReportFO != null) {
			// Skips reading the current report a second time when it is the one referenced.
			if (m_ReportFO != RepositoryConverter.toFO(m_ThisReport.getFileObject())) {
	
				//
				// Get the DS's from the referenced report, if it has any.
				//
	
				try {
					names.addAll(ReportLoader.getDataSourceNames(m_ReportFO));
					}
				catch (IOException ex) {
					m_Log.error("Can't load report from " + m_ReportFO.getPath());
					}
				}
			}
	
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// A leading null entry lets "no data source" be chosen; restoring a null selection picks
		// it.
		model.addElement(null);
		for (Iterator i = names.iterator(); i.hasNext();) {
			model.addElement(i.next());
			}
		
		m_DataSource.setModel(model);
		m_DataSource.setSelectedItem(selectedDS);
		}
	
	/*===========================================================================================
	Private Instance fields
	===========================================================================================*/

	private ISectionInvocation m_SectionInvocation;
	private RawReport m_ThisReport;
	private boolean m_AllowEmpty;
	/**
	 * The referenced report: this report's file object for an empty name, another report's file
	 * object, or null when the name did not resolve.
	 */
	private FileObject m_ReportFO;

	private ArchLayout m_Layout = new ArchLayout();
	private JTextField m_Report;
	private ElxComboBox m_Section;
	private ElxComboBox m_DataSource;

	/*===========================================================================================
	Private Constants
	===========================================================================================*/

	private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(SectionField.class);

}
