/*
 * Edits a map element's data binding: the map file path, the data source, the data range (All,
 * Group or Record), a key column and a numeric fill column. The constructor only builds and lays
 * out the controls; values are read from the model on the first setVisible call. Choosing a data
 * source runs dsSelection, which looks up that source's schema and rebuilds the key and fill lists
 * through fillCombos. performFinish writes every control back to the map. A placeholder entry
 * stands for the section's own data source, and it is stored as an empty data source name.
 */
package com.alvator.wizard.map;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.data.FieldPanel;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nucleus.Elixir;

class MapTab extends TabComponent
{
	public MapTab(MapElement map)
	{
		m_Map = map;
		// This may be null; getDataSources checks for it and then returns an empty list.
		m_RawReport = m_Map.getResourceProvider();
		ArchLayout layout = new ArchLayout();
		setLayout(layout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		add(SwingFactory.newLabel("url-label"));
		add(m_MapFile = SwingFactory.newTextField("url"));
		add(SwingFactory.newDotsButton("dots", new CodeBlock(this, "chooseMap")));

		add(SwingFactory.newLabel("DS.label"));
		// The list is built here, before setVisible loads the map's stored data source.
		add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
		// An item listener hears both deselection and selection events, so one change in the combo
		// can run dsSelection more than once.
		m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));
		add(SwingFactory.newButton("ADD.dots", new CodeBlock(this, "addDataSource")));
		
		add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
		add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
		add(m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));
		ButtonGroup group = new ButtonGroup();
		group.add(m_OverGroup);
		group.add(m_OverAll);
		group.add(m_OverRecord);
		// All is the default, so a map with no stored range, or an unknown one, is saved as All.
		m_OverAll.setSelected(true);
		
		add(SwingFactory.newLabel("key-label"));
		add(m_DataKey = SwingFactory.newComboBox("key"));
		add(SwingFactory.newLabel("fill-label"));
		add(m_DataFill = SwingFactory.newComboBox("fill"));
		
		//url
		layout.stickLeft("url-label");
		layout.stickTop("url");
		layout.vCenter("url-label","url");
		layout.putRight("url", "url-label,key-label,fill-label,DS.label",10);
		//dots
		layout.stickRight("dots");
		layout.putLeft("url", "dots");
		layout.stickTop("dots");
		layout.setHeight("dots", "url");
		//DS-label
		layout.stickLeft("DS.label");
		layout.alignBelow("ds", "url",10);
		layout.vCenter("DS.label","ds");
		//add-dots
		layout.putBelow("ADD.dots", "url",10);
		layout.stickRight("ADD.dots");
		layout.setHeight("ADD.dots", "ds");
		layout.putLeft("ds", "ADD.dots");
		//rbuttons
		layout.alignBelow("DSGROUP.over-all", "ds",5);
		layout.putRight("DSGROUP.over-group", "DSGROUP.over-all",10);
		layout.putRight("DSGROUP.over-record", "DSGROUP.over-group",10);		
		layout.putBelow("DSGROUP.over-group", "ds",5);
		layout.putBelow("DSGROUP.over-record", "ds",5);
		//key
		layout.stickLeft("key-label");
		layout.alignBelow("key", "DSGROUP.over-all",10);
		layout.vCenter("key-label", "key");
		layout.stickRight("key");
		//fill
		layout.stickLeft("fill-label");
		layout.alignBelow("fill", "key",5);
		layout.vCenter("fill-label", "fill");
		layout.stickRight("fill");
		I18N.ERD_MAP.injectComponents("DataSourcePage.",this);
		I18N.ERD_MAP.injectComponents("MapTab.",this);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
	}

	/**
	 * Loading from the model runs once, on the first call, whether that call shows or hides the
	 * tab. Later calls skip it, so edits survive switching between tabs.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (!m_Initialized)
		{
			m_MapFile.setText(m_Map.getMapFile());
			String dataSource = m_Map.getDataSource();
			// An empty stored source means the section's source, shown as the placeholder;
			// performFinish reverses this mapping.
			if (StringUtil.isEmpty(dataSource)) dataSource = FieldPanel.SECTION_DATASOURCE_UI;
			m_DataSources.setSelectedItem(dataSource);
			String dataRange = m_Map.getDataRange();
			if ("All".equals(dataRange))
			{
				m_OverAll.setSelected(true);
			} else if ("Group".equals(dataRange))
			{
				m_OverGroup.setSelected(true);
			} else if ("Record".equals(dataRange))
			{
				m_OverRecord.setSelected(true);
			}
			m_Initialized = true;
			// The key and fill lists must be filled before their stored values are selected. On a
			// non-editable JComboBox, setSelectedItem ignores an item that is not in the list.
			dsSelection();
			m_DataKey.setSelectedItem(m_Map.getDataKey());
			m_DataFill.setSelectedItem(m_Map.getDataColumn());
		}
	}
	
	public String getName()
	{
		return I18N.ERD.getString("MapTab.name");
	}
	public String getMessage()
	{
		return I18N.ERD.getString("MapTab.message");
	}
	public boolean containsProperty(String propertyName)
	{
		if ("MapElement.MapFile".equals(propertyName)) return true;
		if ("MapElement.DataKey".equals(propertyName)) return true;
		if ("MapElement.DataColumn".equals(propertyName)) return true;
		return false;
	}
	public void performFinish()
	{
		m_Map.setMapFile(m_MapFile.getText());
		// The placeholder is saved as an empty string, so the map keeps following whatever source
		// the section uses.
		String ds = (String) m_DataSources.getSelectedItem();
		if (FieldPanel.SECTION_DATASOURCE_UI.equals(ds))
		{
			m_Map.setDataSource("");
		} else
		{
			m_Map.setDataSource(ds);
		}
		
		String range = null;
		if (m_OverAll.isSelected())
		{
			range = "All";
		} else if (m_OverGroup.isSelected())
		{
			range = "Group";
		} else
		{
			range="Record";
		}
		
		m_Map.setDataRange(range);
		m_Map.setDataKey((String)m_DataKey.getSelectedItem());
		m_Map.setDataColumn((String)m_DataFill.getSelectedItem());
	}

	/**
	 * Opens a modal chooser for map files, preselecting the current path when the repository can
	 * resolve it. The text field changes only when the user confirms, and the map itself changes
	 * only in performFinish.
	 */
	public void chooseMap()
	{
		ElixirFrame frame = Elixir.get(ElixirFrame.class);
		Repository repository = Elixir.get(Repository.class);
		RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
		FileType type = explorer.getFileTypeJ("text/x-map");
		RepositoryChooser chooser = new RepositoryChooser(frame.getFrame(), I18N.ERD.getString("MapTab.ChooserTitle"), type);
		FileObject file = repository.getFileJ(m_MapFile.getText());
		if (file != null) chooser.setSelection(file);
		chooser.setLocationRelativeTo(this);
		frame.showModal(chooser);
		if (chooser.isOk())
		{
			file = chooser.getSelection();
			m_MapFile.setText(file.getPath().toString());
		}
	}

	public void addDataSource()
	{
		DataSource ds = new DataSource();
		// The new source is named by ReportUtil before the wizard runs. Reading ds.getName() below
		// therefore returns the name the wizard finished with.
		ds.setName(ReportUtil.getNextDataSourceName(m_RawReport));
		AddDataSourceWizard wizard = new AddDataSourceWizard(m_RawReport, ds);
		Elixir.get(ElixirFrame.class).showWizard(wizard);
		if (wizard.isFinished()) 
		{
			// The combo model is rebuilt so that it includes the new source. If the wizard is
			// cancelled, the combo is left untouched.
			m_DataSources.setModel(new DefaultComboBoxModel<String>(getDataSources()));
			m_DataSources.setSelectedItem(ds.getName());
			dsSelection();
		}
	}
	
	public void dsSelection()
	{
		DataSourceManager manager = Elixir.get(DataSourceManager.class);

		String name  = (String)m_DataSources.getSelectedItem();
		if (name != null)
		{
			// The schema is cleared first, so a failed lookup leaves no stale schema. If no source
			// matches the name, the combos keep their previous entries.
			m_Schema = null;
			// The placeholder is resolved to the name of the section's own data source before the
			// lookup.
			if (FieldPanel.SECTION_DATASOURCE_UI.equals(name)) name = getSection().getDataSource();
			try
			{
				DataSource ds = m_RawReport.getDataSource(name);
				if (ds != null)
				{
					m_Schema = manager.getDataSource(manager, ds.getDataSourceName()).getSchema();
					fillCombos();
				}
			} catch (Throwable th)
			{
				// Any failure, including from the manager lookup, is logged and does not propagate
				// to the Swing listener.
				m_Log.error(name + "error: " + th.toString(), th);
			} 
		}
	}
	
	/**
	 * Rebuilds both lists from m_Schema. Key gets every column, while fill gets only numeric
	 * columns. For example, columns region (text) and amount (numeric) give key [region, amount]
	 * and fill [amount]. The previous selections are then restored. If a previous value is gone,
	 * the selection stays on the first entry, which DefaultComboBoxModel selects on its first
	 * addElement. A null schema gives two empty lists.
	 */
	protected void fillCombos()
	{
		Object key = m_DataKey.getSelectedItem();
		Object fill = m_DataFill.getSelectedItem();

		DefaultComboBoxModel cm1 = new DefaultComboBoxModel();
		DefaultComboBoxModel cm2 = new DefaultComboBoxModel();
		int count = m_Schema != null ? m_Schema.getColumnCount() : 0;
		for (int i=0; i<count; ++i)
		{
			String name = m_Schema.getColumnName(i);
			DataType type = m_Schema.getColumnType(i);
			cm1.addElement(name);
			if (type.isNumeric()) cm2.addElement(name);
		}
		m_DataKey.setModel(cm1);
		m_DataFill.setModel(cm2);
		m_DataKey.setSelectedItem(key);
		m_DataFill.setSelectedItem(fill);
	}	
	/**
	 * Returns the report's data source names in report order. The placeholder is put at index 0
	 * only when the section names a data source of its own.
	 */
	protected Vector<String> getDataSources()
	{
		Vector<String> ds = new Vector<String>();
		if (m_RawReport != null)
		{
			int i=0;
			for (int count = m_RawReport.getDataSourceCount();i<count; ++i)
			{
				ds.addElement(m_RawReport.getDataSource(i).getName());
			}
			if (StringUtil.notEmpty(getSection().getDataSource())) ds.add(0, FieldPanel.SECTION_DATASOURCE_UI);
		}
		return ds;
	}
	/**
	 * The section that owns the chunk holding this map; it supplies the placeholder's real data
	 * source.
	 */
	protected Section getSection() {
		return m_Map.getChunk().getSection();
	}
	
	private RawReport m_RawReport;
	private MapElement m_Map;
	private JTextField m_MapFile;
	private JRadioButton m_OverAll;
	private JRadioButton m_OverGroup;
	private JRadioButton m_OverRecord;
	private JComboBox m_DataSources;
	private JComboBox m_DataKey;
	private JComboBox m_DataFill;
	/**
	 * The schema of the currently resolved data source, or null when none was found.
	 */
	private DataSchema m_Schema;
	private boolean m_Initialized;
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(MapTab.class);
}
