/*
 * Lets the user bind a control to one column of a report data source. A combo box lists the
 * report's data sources, the schema panel below lists that source's columns, and getControlSource
 * turns the chosen pair into a Field control source. The constructor fills the combo from
 * getDataSources, restores the stored data source and column, and calls dsSelection, which reloads
 * the schema whenever the combo changes. addDataSource runs a wizard and rebuilds the combo list
 * so the new source can be picked at once. The localized SECTION_DATASOURCE_UI entry stands for
 * the enclosing section's own data source, and it is stored as no data source name.
 */
package com.alvator.wizard.data;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import nucleus.Elixir;

public class FieldPanel extends JPanel implements IDataPanel
{
	private RawReport m_Report;
	private RawModelElement m_Element;
	private ArchLayout m_Layout;
	private JComboBox m_DataSources;
	private ResultSchemaPanel m_SchemaPanel;

	/**
	 * Localized label of the combo entry that means "use the section's data source". dsSelection
	 * and getControlSource compare it by equals against the selected item, and OperationPanel uses
	 * the same entry.
	 */
	public static final String SECTION_DATASOURCE_UI = I18N.ERD.getString("Section.DataSource");

	public FieldPanel(RawReport report, RawModelElement element, ControlSource ctlsrc)
	{
		m_Report = report;
		m_Element = element;

		m_Layout = new ArchLayout();
		setLayout(m_Layout);
		m_SchemaPanel = new ResultSchemaPanel(true);
		add(SwingFactory.newLabel("ds-label"));
		add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
		m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));
		add(SwingFactory.newButton("add", new CodeBlock(this, "addDataSource")));
		add(m_SchemaPanel);
		m_Layout.stickLeft("ds-label");
		m_Layout.vCenter("ds-label", "ds");
		m_Layout.stickTop("ds");
		m_Layout.putRight("ds", "ds-label", 10);
		m_Layout.putLeft("ds", "add");
		m_Layout.stickRight("add");
		m_Layout.stickTop("add");
		m_Layout.setHeight("add", "ds");
		m_Layout.stickLeft("schema");
		m_Layout.stickRight("schema");
		m_Layout.putBelow("schema", "ds", 5);
		m_Layout.stickBottom("schema");

		// A stored data source name is selected here. With none, the section entry is chosen, and
		// that entry is only in the list when the section has a data source of its own.
		if (StringUtil.notEmpty(ctlsrc.getDataSource()))
		{
			m_DataSources.setSelectedItem(ctlsrc.getDataSource());
		}
		else
		{
			m_DataSources.setSelectedItem(SECTION_DATASOURCE_UI);
		}

		// Called directly because setSelectedItem fires no item event when the item is already
		// selected. The schema must be loaded before the stored column can be selected.
		dsSelection();

		// Runs after dsSelection, because dsSelection resets the column to the first one when the
		// old selection is missing from the new schema.
		m_SchemaPanel.setSelectedName(ctlsrc.getField());

		I18N.ERD_MAP.injectComponents("FieldPanel.", this);
	}

	public void addDataSource()
	{
		DataSource ds = new DataSource();
		ds.setName(ReportUtil.getNextDataSourceName(m_Report));

		AddDataSourceWizard wizard = new AddDataSourceWizard(m_Report, ds);
		ElixirFrame frame = Elixir.get(ElixirFrame.class);

		frame.showWizard(wizard);

		// On a finished wizard the combo model is rebuilt from the report so the new name appears,
		// and then that name is selected. Otherwise the list is left as it was.
		if (wizard.isFinished())
		{
			m_DataSources.setModel(new DefaultComboBoxModel<String>(getDataSources()));
			m_DataSources.setSelectedItem(ds.getName());
		}
	}

	protected Vector<String> getDataSources()
	{
		Vector<String> temp = new Vector<String>();
		int i, j = m_Report.getDataSourceCount();

		for(i=0; i<j; i++)
		{
			temp.addElement(m_Report.getDataSource(i).getName());
		}

		// The section entry goes first, so with a section data source the list is [section entry,
		// DS1, DS2, ...]. Without one it holds just the report's names in order.
		if (StringUtil.notEmpty(getSection().getDataSource()))
		{
			temp.add(0, SECTION_DATASOURCE_UI);
		}

		return temp;
	}

	public void dsSelection()
	{
		DataSourceManager mgr = Elixir.get(DataSourceManager.class);

		String id = (String)m_DataSources.getSelectedItem();

		if (id != null)
		{
			DataSchema schema = null;

			// The section entry is swapped for the section's real data source name before the
			// lookup.
			if (SECTION_DATASOURCE_UI.equals(id))
			{
				id = getSection().getDataSource();
			}

			// Any failure in finding the source or reading its schema leaves schema null, which
			// clears the column list instead of raising an error.
			try
			{
				DataSource ds = m_Report.getDataSource(id);

				if (ds != null)
				{
					com.alvator.data2.IDataSource src = mgr.getDataSource(mgr, ds.getDataSourceName());

					schema = src.getSchema();
				}
			}
			catch(Throwable t)
			{
			}

			// The old column is kept when the new schema has a column of that name, and otherwise
			// the first column is chosen. For example, switching from a source with Name to one
			// with only Id and Qty selects Id.
			String selected = m_SchemaPanel.getSelectedName();

			m_SchemaPanel.setSchema(schema, new HashSet<String>());

			if (schema != null && schema.getColumnCount() > 0)
			{
				if (schema.getColumnIndex(selected) >= 0)
				{
					m_SchemaPanel.setSelectedName(selected);
				}
				else
				{
					m_SchemaPanel.setSelectedName(schema.getColumnName(0));
				}
			}
		}
	}

	public ControlSource getControlSource()
	{
		ControlSource ret = new ControlSource();

		ret.setType("Field");

		// When no data source is selected, only the type is set.
		if (m_DataSources.getSelectedIndex() >= 0)
		{
			String ds = (String)m_DataSources.getSelectedItem();

			if (SECTION_DATASOURCE_UI.equals(ds) == false)
			{
				ret.setDataSource(ds);
			}

			String col = m_SchemaPanel.getSelectedName();

			if (StringUtil.isEmpty(col))
			{
				col = "";
			}

			ret.setField(col);

			// The display text is the bare column for the section entry and source:column
			// otherwise, so DS1 and Total give DS1:Total. A missing column becomes an empty string
			// first.
			if (SECTION_DATASOURCE_UI.equals(ds))
			{
				ret.setText(col);
			}
			else
			{
				ret.setText(ds + ":" + col);
			}
		}

		return ret;
	}

	protected Section getSection()
	{
		return m_Element.getChunk().getSection();
	}
}
