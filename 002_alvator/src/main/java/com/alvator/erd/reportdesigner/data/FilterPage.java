/*
 * Wizard page for editing a data source's filters in a table. Column 0 picks a field, column 1 a
 * When condition, and column 2 a value whose editor depends on that condition. Toolbar commands
 * arrive through actionPerformed and change the FilterModel; every change except copy marks the
 * report dirty. For comparison conditions the value editor suggests up to 100 distinct values read
 * from the data source, cached per field in m_Data. performFinish writes the filter list back to
 * the data source and clears that cache. The constructor calls setWizard, which builds the model
 * and table from the wizard's data source.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.filter.When;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Filter;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.EditableTable;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;
import com.alvator.wizard.filter.DataSetChooser;
import com.alvator.wizard.filter.IDataSetProviderTab;
import com.alvator.wizard.filter.RepositoryFieldTab;
import com.alvator.wizard.filter.WhenRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import nucleus.Elixir;

public class FilterPage extends RelativeLayoutWizardPage  implements ActionListener
{

	public FilterPage(AddDataSourceWizard wizard) 
	{
		super("Filter", "DataSourceProperties");
		setWizard(wizard);
		m_RawReport = wizard.m_Report;
		// The title distinguishes editing from adding: a data source already in the report's list
		// is being edited.
		if (wizard.m_Report.getDataSourceList().contains(wizard.m_DataSource))
		{
			setTitle(I18N.ERD.getString("AddDataSourceWizard.edit.title"));
		}
		else
		{
			setTitle(I18N.ERD.getString("AddDataSourceWizard.add.title"));
		}
		setMessage(I18N.ERD.getString("AddDataSourceWizard.FilterPage.message"));
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		AddDataSourceWizard instance = (AddDataSourceWizard) wizard;
		m_DataSource = instance.m_DataSource;
		// The model wraps the wizard's data source, so the table edits that source's filters, and
		// performFinish writes the model's list back to it.
		m_Model = new FilterModel(m_DataSource);

		m_Table = new FilterOrderedEditableTable(m_Model, false, true);
		m_Table.setModel(m_Model);
		m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		m_Table.addActionListener(this);
		m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_Component.setLayout(new BorderLayout());
		m_Component.add(m_Table, BorderLayout.CENTER);

		// Cells of type When are edited with a combo of every When value, starting on NONE and
		// shown through WhenRenderer; WhenTableRenderer shows matching text when the cell is not
		// being edited.
		JComboBox<When> combo = new JComboBox<When>(When.getAll());
		combo.setSelectedItem(When.NONE);
		combo.setRenderer(new WhenRenderer());
		combo.setFont(UIManager.getFont("Tree.font"));

		m_Table.setDefaultRenderer(When.class, new WhenTableRenderer());
		m_Table.setDefaultEditor(When.class, new DefaultCellEditor(combo));
	}

	public void refreshField()
	{
		DataSourceManager manager = Elixir.get(DataSourceManager.class);
		String name = m_DataSource.getDataSourceName();
		// Without a data source name there is no schema to list, so the field column keeps
		// whatever editor it had.
		if (StringUtil.isEmpty(name)) return;

		IDataSource dataSource = manager.getDataSource(manager, name);
		DataSchema schema = dataSource.getSchema();
		int size = schema.getColumnCount();
		String[] names = new String[size];
		String[] types = new String[size];
		// Builds parallel arrays so that index i holds the name and the localized type name of
		// schema column i; the combo shows both but stores only the name.
		for (int i = 0; i < names.length; i++)
		{
			names[i] = schema.getColumnName(i);
			types[i] = I18N.getDataTypeName(schema.getColumnType(i));
		}
		m_Table.getTable().getColumnModel().getColumn(0).setCellEditor(new ComboTableCellEditor("fields", names, types));
	}

	public void setVisible(boolean aFlag)
	{
		if (!aFlag)
		{
			// Only hiding is acted on, by disposing the table's cell editor; showing the page does
			// nothing here.
			m_Table.disposeEditor();
		}
	}

	public void performFinish()
	{
		m_DataSource.setFilterList(m_Model.getListOfFilters());
		// The suggestion cache is emptied so values read during this run are not reused if the
		// page is used again.
		m_Data.clear();
	}

	public boolean isPageComplete()
	{
		return true;
	}

	// Implementation of ActionListener
	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();
		if ("plus".equals(cmd))
		{
			// A new filter starts enabled with condition NONE, is appended, and is then selected
			// as the last row.
			Filter filter = new Filter();
			filter.setEnabled(Boolean.TRUE);
			filter.setWhen(When.NONE.getName());
			m_Model.addFilter(filter);
			m_Table.select(m_Model.getRowCount() - 1);
			m_RawReport.setDirty(true);
		}
		else if ("minus".equals(cmd))
		{
			// Filters are collected before any removal because removing by row would shift later
			// rows: with rows 1 and 3 selected, removing row 1 first would turn the old row 3 into
			// row 2.
			int[] rows = m_Table.getSelectedRows();
			Filter[] filters = new Filter[rows.length];
			for (int i = 0; i < rows.length; i++)
			{
				filters[i] = m_Model.getFilter(rows[i]);
			}
			for (int i = 0; i < filters.length; i++)
			{
				m_Model.removeFilter(filters[i]);
			}
			m_RawReport.setDirty(true);
		}
		else if ("copy".equals(cmd))
		{
			int[] rows = m_Table.getSelectedRows();
			// Copy only places the selected filters in the clipboard holder; the filter list is
			// unchanged, so the report is not marked dirty.
			Holder holder = new Holder();
			for (int i = 0; i < rows.length; i++)
				holder.addContent(m_Model.getFilter(rows[i]));
			ClipboardUtil.setHolder(holder);
		}
		else if ("paste".equals(cmd))
		{
			Holder holder = ClipboardUtil.getHolder();
			Iterator it = holder.getContentIterator();
			while (it.hasNext())
			{
				Object ob = it.next();
				// Only Filter entries are pasted, each as a deep copy appended at the end; the
				// report turns dirty only if at least one was added.
				if (ob instanceof Filter)
				{
					m_Model.addFilter(((Filter) ob).deepCopy());
					m_RawReport.setDirty(true);
				}
			}
		}
		else if ("up".equals(cmd))
		{
			int[] index = m_Table.getSelectedRows();
			// Only the first selected row moves, and the selection follows it: row 2 moves to row
			// 1 and row 1 becomes selected.
			m_Model.moveUp(index[0]);
			m_Table.select(index[0] - 1);
			m_RawReport.setDirty(true);
		}
		else if ("down".equals(cmd))
		{
			int[] index = m_Table.getSelectedRows();
			m_Model.moveDown(index[0]);
			m_Table.select(index[0] + 1);
			m_RawReport.setDirty(true);
		}
	}

	public DataSource getDataSource()
	{
		return m_DataSource;
	}

	private DataSource m_DataSource;
	private RawReport m_RawReport;
	private FilterModel m_Model;
	private OrderedEditableTable m_Table;
	/**
	 * Suggestion cache mapping a field name to its distinct values; the value editor fills it and
	 * performFinish clears it.
	 */
	private HashMap<String, Object[]> m_Data = new HashMap<String, Object[]>();

	/**
	 * Editor for the field column: it matches the cell's current value against the stored names
	 * and returns only the chosen name.
	 */
	public class ComboTableCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row, int column)
		{
			// An index of -1 clears the selection when the value is null or not among the names,
			// and getCellEditorValue then returns null.
			int index = -1;
			if (value != null)
			{
				for (int i = 0; i < m_Values.length; i++)
				{
					if (m_Values[i].equals(value))
					{
						index = i;
						break;
					}
				}
			}
			m_Box.setSelectedIndex(index);
			return m_Box;
		}

		public Object getCellEditorValue()
		{
			if (m_Box.getSelectedItem() != null)
			{
				// Returns just the name part of the pair, so the cell stores the field name
				// without its type label.
				ValuePair pair = (ValuePair) m_Box.getSelectedItem();
				return pair.value;
			}
			return null;
		}

		public ComboTableCellEditor(String name, String[] values, String[] types)
		{
			m_Box = new JComboBox<ValuePair>();
			m_Box.setName(name);
			m_Box.setFont(UIManager.getFont("Tree.font"));

			m_Values = values;
			for (int i = 0; i < types.length; i++)
			{
				ValuePair pair = new ValuePair();
				pair.value = values[i];
				pair.type = types[i];
				m_Box.addItem(pair);
			}
		}

		private String[] m_Values;
		private JComboBox<ValuePair> m_Box;
	}

	/**
	 * Combo entry pairing a field name with its type label; toString gives the shown text, so name
	 * "city" with type "String" shows as "city (String)".
	 */
	static class ValuePair
	{
		public String value;
		public String type;

		public String toString()
		{
			return value + " (" + type + ")";
		}
	}

	public class WhenTableRenderer extends DefaultTableCellRenderer
	{

		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
		{
			// The cell shows the text from WhenRenderer.i18n for the value, converted with
			// String.valueOf.
			return super.getTableCellRendererComponent(table, String.valueOf(WhenRenderer.i18n(value)), isSelected, hasFocus, row, column);
		}

	}

	public class FilterOrderedEditableTable extends OrderedEditableTable
	{

		public FilterOrderedEditableTable(TableModel aTableModel, boolean canAdd, boolean canDelete)
		{
			super(aTableModel, canAdd, canDelete);
		}

		protected EditableTable.JTableEx newTable(TableModel aTableModel)
		{
			// Swaps in JTableEx1 so the per-column renderers and the condition-driven value editor
			// take effect.
			return new JTableEx1(aTableModel);
		}

		protected class JTableEx1 extends EditableTable.JTableEx
		{
			private TableModel m_TableModel;
			private TableCellRenderer[] m_ColumnRenderers;

			public JTableEx1(TableModel aTableModel)
			{
				super(aTableModel);
				m_TableModel = aTableModel;
			}

			public void setAutoCreateColumns(boolean b)
			{
				autoCreateColumnsFromModel = b;
			}

			public void setColumnRenderer(int columnIndex, TableCellRenderer renderer)
			{
				// The renderer array is sized on first use to the model's column count at that
				// moment; a column without an entry falls back to the inherited lookup in
				// getCellRenderer.
				if (m_ColumnRenderers == null)
					m_ColumnRenderers = new TableCellRenderer[getModel().getColumnCount()];
				m_ColumnRenderers[columnIndex] = renderer;
			}

			public TableCellRenderer getCellRenderer(int row, int column)
			{
				TableCellRenderer cellRenderer = null;
				if (m_ColumnRenderers != null)
					cellRenderer = m_ColumnRenderers[column];
				if (cellRenderer == null)
					cellRenderer = super.getCellRenderer(row, column);
				return cellRenderer;
			}

			public TableCellEditor getCellEditor(int aRow, int aColumn)
			{
				// Only the value column's editor depends on the condition, read from column 1 of
				// the same row; other columns and unlisted conditions use the inherited editor.
				if (aColumn == 2)
				{
					When when = (When) m_TableModel.getValueAt(aRow, 1);
					if (when == When.IN_DATASET || when == When.NOT_IN_DATASET)
					{
						// Dataset conditions get a text field with a button that opens a chooser.
						return new InDataSetEditor();
					}
					else if (when == When.SCRIPT || when == When.NOT_SCRIPT)
					{
						// Script conditions get a plain, borderless text field.
						JTextField text = new JTextField();
						text.setBorder(null);
						text.setFont(UIManager.getFont("Tree.font"));
						return new DefaultCellEditor(text);
					}
					else if (when == When.EQUALS || when == When.NOT_EQUALS || when == When.MATCHES ||
						when == When.MORE_THAN || when == When.LESS_THAN || when == When.NOT_MATCHES || when == When.NOT_MORE_THAN)
					{
						Object fieldValue = m_TableModel.getValueAt(aRow, 0);
						String field = fieldValue == null ? null : fieldValue.toString();
						// Comparison conditions get an editable combo of known values for the
						// row's field. A row without a field gets an empty list, and a named field
						// is looked up in the cache first.
						Object[] array = field == null ? new Object[0] : m_Data.get(field);
						if (array == null)
						{
							array = new Object[0];
							DataSourceManager manager = Elixir.get(DataSourceManager.class);
							String name = m_DataSource.getDataSourceName();
							// With no data source name the inherited editor is used and nothing is
							// cached.
							if (StringUtil.isEmpty(name)) return super.getCellEditor(aRow, aColumn);
							try
							{
								IDataSource dataSource = manager.getDataSource(manager, name);
								int column = dataSource.getSchema().getColumnIndex(field);
								DataTable table = DataTable.build(dataSource);
								int count = table.getRecordCount();
								// collect up to 100 distinct values of the field as suggestions
								Set set = new TreeSet();
								// The TreeSet keeps values as distinct strings in text order, and
								// the scan stops once 100 are held; values 10, 9, 10 therefore
								// suggest "10" then "9".
								for (int i = 0; i < count && set.size() < 100; i++)
								{
									Object value = table.getRecord(i).getData(column);
									if (value != null) set.add(value.toString());
								}

								array = set.toArray(new Object[set.size()]);
								// Only a completed read is cached. If any step throws, this edit
								// uses the empty list without storing it, so the next edit reads
								// the data again.
								m_Data.put(field, array);

							}
							catch (Throwable t)
							{

							}
						}
						JComboBox box = new JComboBox(array);
						// The combo is editable, so a value missing from the list can still be
						// typed.
						box.setEditable(true);
						return new DefaultCellEditor(box);
					}
				}
				return super.getCellEditor(aRow, aColumn);
			}
		}

	}

	/**
	 * Value editor for dataset conditions: the cell shows a text field with a dots button beside
	 * it, and the edited value is the field's text.
	 */
	private class InDataSetEditor extends BasicTableEditor implements ActionListener
	{
		public Object getCellEditorValue()
		{
			return m_Text.getText();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			m_Text.setText(String.valueOf(value));
			return m_Panel;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			m_Text.setText(String.valueOf(value));
			return m_Panel;
		}

		public InDataSetEditor()
		{
			// The chooser is offered a single tab, a RepositoryFieldTab.
			m_DataSetProviderTabs[0] = new RepositoryFieldTab();
			m_Panel = new JPanel(new BorderLayout());
			m_Text = new JTextField();
			m_Text.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			m_Dots = SwingFactory.newDotsButton(this);
			m_Panel.add(m_Text, BorderLayout.CENTER);
			m_Panel.add(m_Dots, BorderLayout.EAST);
		}

		public void actionPerformed(ActionEvent event)
		{
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			// Opens a modal chooser that starts from the current text; the text changes only when
			// the chooser ends with OK.
			DataSetChooser provider = new DataSetChooser(frame.getFrame(), m_Text.getText(), m_DataSetProviderTabs);
			frame.showModal(provider);
			if (provider.isOk())
			{
				m_Text.setText(provider.getSelection());
			}
		}

		protected IDataSetProviderTab[] m_DataSetProviderTabs = new IDataSetProviderTab[1];
		private JPanel m_Panel;
		private JTextField m_Text;
		private JButton m_Dots;
	}
}
