/*
 * Builds an Operation control source. Like FieldPanel, it picks a data source and one of its
 * columns; it also adds an aggregate function, a group-or-all range and a running-sum flag. The
 * function list holds the IFunctionFactory names returned by getIDs. The constructor loads the
 * schema through dsSelection before it restores the stored column, function, flag and range, and
 * getControlSource reads them all back. The section entry is FieldPanel's SECTION_DATASOURCE_UI,
 * so both panels treat a section-level data source the same way.
 */
package com.alvator.wizard.data;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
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

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import nucleus.Elixir;

public class OperationPanel extends JPanel implements IDataPanel
{
	private RawReport m_Report;
	private RawModelElement m_Element;
	private ArchLayout m_Layout;
	private JComboBox m_DataSources;
	private JCheckBox m_RunningSum;
	private JComboBox m_Operation;
	/**
	 * Both range buttons go into one ButtonGroup, so selecting one clears the other.
	 */
	private JRadioButton m_OverGroup, m_OverAll;
	private ResultSchemaPanel m_SchemaPanel;

	public OperationPanel(RawReport report, RawModelElement element, ControlSource ctlsrc)
	{
		m_Report = report;
		m_Element = element;

		m_Layout = new ArchLayout();
		setLayout(m_Layout);
		add(SwingFactory.newLabel("DS.label"));
		add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
		// Any change of data source reloads the column list through dsSelection.
		m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));
		add(SwingFactory.newButton("DS.add", new CodeBlock(this, "addDataSource")));

		m_SchemaPanel = new ResultSchemaPanel(true);
		add("schema", m_SchemaPanel);

		add(m_RunningSum = SwingFactory.newCheckBox("DSGROUP.running-sum"));
		add(m_Operation = SwingFactory.newComboBox("op", getIDs()));
		m_Operation.setRenderer(new FunctionFactory.FunctionLCR());
		add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
		add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_OverGroup);
		bg.add(m_OverAll);
		m_OverGroup.setSelected(true);

		m_Layout.stickLeft("DS.label");
		m_Layout.vCenter("DS.label", "ds");
		m_Layout.stickTop("ds");
		m_Layout.putRight("ds", "DS.label", 10);
		m_Layout.putLeft("ds", "DS.add");
		m_Layout.stickRight("DS.add");
		m_Layout.stickTop("DS.add");
		m_Layout.setHeight("DS.add", "ds");
		m_Layout.stickLeft("schema");
		m_Layout.stickRight("schema");
		m_Layout.putBelow("schema", "ds", 5);
		// The function combo and the range and running-sum controls form one row at the bottom.
		// The schema panel stretches between the data source row and that row.
		m_Layout.stickLeft("op");
		m_Layout.putRight("DSGROUP.over-group", "op", 10);
		m_Layout.putRight("DSGROUP.over-all", "DSGROUP.over-group", 5);
		m_Layout.putRight("DSGROUP.running-sum", "DSGROUP.over-all", 10);
		m_Layout.stickBottom("op");
		m_Layout.vCenter("DSGROUP.over-group", "op");
		m_Layout.vCenter("DSGROUP.over-all", "op");
		m_Layout.vCenter("DSGROUP.running-sum", "op");
		m_Layout.putAbove("schema", "op,DSGROUP.over-group,DSGROUP.over-all,DSGROUP.running-sum", 5);

		if (StringUtil.notEmpty(ctlsrc.getDataSource()))
		{
			m_DataSources.setSelectedItem(ctlsrc.getDataSource());
		}
		else
		{
			m_DataSources.setSelectedItem(FieldPanel.SECTION_DATASOURCE_UI);
		}

		// Must run before the stored column is set, because it replaces the schema and resets the
		// column selection.
		dsSelection();

		m_SchemaPanel.setSelectedName(ctlsrc.getField());
		m_Operation.setSelectedItem(ctlsrc.getOperation());
		// A stored function name that is not in the list leaves the selection empty, so the first
		// function is taken instead.
		if (m_Operation.getSelectedIndex() < 0)
		{
			m_Operation.setSelectedIndex(0);
		}

		m_RunningSum.setSelected(ctlsrc.isRunningValue());

		// Only the exact value All selects over-all. Group, null or anything else falls back to
		// over-group.
		if ("All".equals(ctlsrc.getRange()))
		{
			m_OverAll.setSelected(true);
		}
		else
		{
			m_OverGroup.setSelected(true);
		}

		I18N.ERD_MAP.injectComponents("OperationPanel.", this);
	}

	public void addDataSource()
	{
		DataSource ds = new DataSource();
		ds.setName(ReportUtil.getNextDataSourceName(m_Report));

		AddDataSourceWizard wizard = new AddDataSourceWizard(m_Report, ds);
		ElixirFrame frame = Elixir.get(ElixirFrame.class);

		frame.showWizard(wizard);

		// After a finished wizard the list is rebuilt so the new source's name can be selected.
		// Otherwise nothing changes.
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

		// The section entry is listed first, and only when the section has its own data source.
		if (StringUtil.notEmpty(getSection().getDataSource()))
		{
			temp.add(0, FieldPanel.SECTION_DATASOURCE_UI);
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

			// The section entry is resolved to the section's data source name before the report
			// lookup.
			if (FieldPanel.SECTION_DATASOURCE_UI.equals(id))
			{
				id = getSection().getDataSource();
			}

			// Any failure while finding the source or its schema leaves schema null and empties
			// the column list.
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

			// The column chosen before the change is kept if the new schema has it, and otherwise
			// the first column is picked. With no schema or no columns, no column is selected
			// here.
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

		ret.setType("Operation");

		// When no data source is selected, only the type is set.
		if (m_DataSources.getSelectedIndex() >= 0)
		{
			String ds = (String)m_DataSources.getSelectedItem();

			// The section entry is saved as no data source name, which marks the section's own
			// source.
			if (FieldPanel.SECTION_DATASOURCE_UI.equals(ds) == false)
			{
				ret.setDataSource(ds);
			}

			// Unlike FieldPanel, the column is passed through without turning empty into an empty
			// string, and no display text is set.
			ret.setField(m_SchemaPanel.getSelectedName());

			ret.setOperation((String)m_Operation.getSelectedItem());

			ret.setRunningValue(m_RunningSum.isSelected());

			// The range is saved as All or Group, the two values the constructor reads back.
			ret.setRange(m_OverAll.isSelected()? "All": "Group");
		}

		return ret;
	}

	protected Section getSection()
	{
		return m_Element.getChunk().getSection();
	}

	/**
	 * Returns the names of the functions from getAllWithRecord, in the factory's order, as the
	 * items of the function combo.
	 */
	protected static String[] getIDs()
	{
		IFunctionFactory factory = Elixir.get(IFunctionFactory.class);

		Function[] functions = factory.getAllWithRecord();
		String[] ret = new String[functions.length];
		int i;

		for(i=0; i<functions.length; i++)
		{
			ret[i] = functions[i].getName();
		}

		return ret;
	}
}
