/*
 * Builds its controls and layout in the constructor and loads them from the CubeTable, and
 * performFinish writes the selected cache, data range and header flags back. The data range is
 * stored as one of the strings "All", "Group" or "Record", mapped to three exclusive radio
 * buttons. openCubeWizard resolves the schema of the chosen data source and opens the cube wizard,
 * in read-only mode when the tab has been disabled through setEnabled.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.wizard.util.WizardUtil;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import nucleus.Elixir;

/**
 * This tab lets the user choose the data source, the data range and
 * the header options of a cube table, and open the cube wizard to
 * design the cube.
 */
public class CubeTab extends TabComponent
{
    private CubeTable         m_Cube;

    private ArchLayout        m_Layout;

	/**
	 * The combo box is editable, so the selected item may be typed text that is not in the list.
	 */
	private JComboBox         m_DataSources;

	/**
	 * The enabled state of m_OverAll doubles as the read-only signal for openCubeWizard.
	 */
	private JRadioButton      m_OverAll;
	private JRadioButton      m_OverGroup;
	private JRadioButton      m_OverRecord;

	private JCheckBox         m_ShowColumnHeaders;
	private JCheckBox         m_ShowRowHeaders;

	private JButton           m_OpenWizard;

	/**
	 * Constructor.
	 */
	public CubeTab(CubeTable cube)
	{
		m_Cube = cube;

		m_Layout = new ArchLayout();

		// Initialize the panel.

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(m_Layout);

		add(SwingFactory.newLabel("DS.label"));
		add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
		m_DataSources.setEditable(true);
		// The string matches the name of the public openCubeWizard method below. The button is
		// added to the panel later, after the check boxes.
		m_OpenWizard = SwingFactory.newButton("open", new CodeBlock(this, "openCubeWizard"));

		add(SwingFactory.newButton("DS.add", new CodeBlock(this, "addDataSource")));

		add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
		add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
		add(m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));
		add(m_ShowColumnHeaders = SwingFactory.newCheckBox("showcolheaders"));
		add(m_ShowRowHeaders = SwingFactory.newCheckBox("showrowheaders"));
		add(m_OpenWizard);

		// The group makes the three data range choices mutually exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();

		buttonGroup.add(m_OverAll);
		buttonGroup.add(m_OverGroup);
		buttonGroup.add(m_OverRecord);

		// datasources
		
		m_Layout.stickLeft("DS.label");
		// The label sits on the left and the combo sits 10 pixels to its right. The combo
		// stretches up to the "DS.add" button at the top right, which takes the combo's height.
		m_Layout.vCenter("DS.label", "ds");
		m_Layout.stickTop("ds");
		m_Layout.putRight("ds", "DS.label", 10);

		m_Layout.stickTop("DS.add");
		m_Layout.stickRight("DS.add");
		m_Layout.setHeight("DS.add", "ds");
		m_Layout.putLeft("ds", "DS.add");

		// buttons

		m_Layout.alignBelow("DSGROUP.over-all", "ds");
		// The three range buttons form one row below the combo, 10 pixels apart.
		m_Layout.putRight("DSGROUP.over-group", "DSGROUP.over-all", 10);
		m_Layout.vCenter("DSGROUP.over-group", "DSGROUP.over-all");
		m_Layout.putRight("DSGROUP.over-record", "DSGROUP.over-group", 10);
		m_Layout.vCenter("DSGROUP.over-record", "DSGROUP.over-group");
		
		// headers
		
		m_Layout.alignBelow("showcolheaders", "DSGROUP.over-all", 5);
		m_Layout.alignBelow("showrowheaders", "showcolheaders");

		// The open button sits centred, 10 pixels below the header check boxes.
		m_Layout.putBelow("open", "showrowheaders", 10);
		m_Layout.hCenter("open");

		// Initialize the field values.

		m_DataSources.setSelectedItem(m_Cube.getCache());

		// "Group" selects the group button and "Record" the record button. Any other value,
		// including null (since "Group".equals(null) is false), falls back to all.
		String dataRange = m_Cube.getDataRange();

		if ("Group".equals(dataRange))
		{
			m_OverGroup.setSelected(true);
		}
		else if ("Record".equals(dataRange))
		{
			m_OverRecord.setSelected(true);
		}
		else
		{
			m_OverAll.setSelected(true);
		}

		m_ShowColumnHeaders.setSelected(m_Cube.isShowColumnHeaders());
		m_ShowRowHeaders.setSelected(m_Cube.isShowRowHeaders());
		
		// Internationalization

		I18N.ERD_MAP.injectComponents("CubeTab.", this);
	}

	// Event handlers.

	public void openCubeWizard()
	{
		DataSchema dataSchema = null;
		String dsName = (String)m_DataSources.getSelectedItem();

		// With a null or empty name, the lookup is skipped and the wizard opens with a null
		// schema.
		if (StringUtil.notEmpty(dsName))
		{
			DataSourceManager manager = Elixir.get(DataSourceManager.class);
	
			try
			{
				// The tab's data source name is mapped through the resource provider to a manager
				// data source name. Any failure along the chain, such as an unknown name, leaves
				// dataSchema null.
				dataSchema = manager.getDataSource(
								manager, 
								m_Cube.getResourceProvider().getDataSource(dsName).getDataSourceName())
						.getSchema();
			}
			catch(Throwable ignore)
			{
				// the wizard opens without a schema
			}
		}
		// setEnabled(false) disables m_OverAll but keeps the open button enabled, so a disabled
		// tab opens the wizard read-only.
		boolean readOnly = !m_OverAll.isEnabled(); // See setEnabled(boolean)
		
		CubeTableWrapper cubeWrapper = new CubeTableWrapper(m_Cube, readOnly);
		cubeWrapper.setDataSchema(dataSchema);
		
		CubeWizard wizard = new CubeWizard(cubeWrapper);
		
		FlagsPage page = (FlagsPage)wizard.getPage("Flags");
        // Clearing the Flags page's next page makes Flags the last page of this wizard.
        page.setNextPage(null); // empty the next page
		
		ElixirFrame frame = Elixir.get(ElixirFrame.class);
		frame.showWizard(wizard);
	}

	public void setEnabled(boolean aFlag)
	{
		super.setEnabled(aFlag);
		
		SwingUtil.setEnabled(this, aFlag);
		// Re-enabling the open button after all children are switched lets the user view the cube
		// even while the tab is disabled.
		m_OpenWizard.setEnabled(true);
	}

	public String getName()
	{
		return(I18N.ERD.getString("CubeTab.name"));
	}
	
	public String getMessage()
	{
		return(I18N.ERD.getString("CubeTab.message"));
	}

	/**
	 * Set model information with user input.
	 */
	public void performFinish()
	{
		String cache = (String)m_DataSources.getSelectedItem(); 

		// A null selection keeps the current cache, and an unchanged name is not set again.
		if (cache != null && !cache.equals(m_Cube.getCache()))
		{
			m_Cube.setCache(cache);
		}

		if (m_OverAll.isSelected())
		{
			m_Cube.setDataRange("All");
		}
		else if (m_OverGroup.isSelected())
		{
			m_Cube.setDataRange("Group");
		}
		else
		{
			// Reached only when neither all nor group is selected; the button group keeps one
			// choice selected.
			m_Cube.setDataRange("Record");
		}

		m_Cube.setShowColumnHeaders(m_ShowColumnHeaders.isSelected());
		m_Cube.setShowRowHeaders(m_ShowRowHeaders.isSelected());
	}

	//-------------------------------------------------------------------------
	// Helper methods

	/**
	 * Get the existing data sources for the cube.
	 * @return the array of data sources
	 */
	private String[] getDataSources()
	{
		return(WizardUtil.getDataSourceNames(m_Cube.getResourceProvider()));
	}

	public void addDataSource()
	{
		WizardUtil.addDS(m_Cube.getResourceProvider(), m_DataSources);
	}
}
