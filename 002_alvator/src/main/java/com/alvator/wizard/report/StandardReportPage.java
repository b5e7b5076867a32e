/*
 * Wizard page where the user picks and orders a report's fields from the columns of the data
 * source chosen earlier in the wizard. Two tables share one pool of Row objects: the left model
 * holds available columns, the right model holds chosen ones. The buttons move rows between the
 * two lists, then update() refreshes both tables and the button states. Models are rebuilt only
 * when the page is shown with a data source name different from the last one, so choices survive
 * moving back and forth. The page is complete once at least one field is chosen.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.CodeBlock;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import nucleus.Elixir;

public class StandardReportPage extends RelativeLayoutWizardPage implements ListSelectionListener {
	
	public StandardReportPage(final String pageName, final String title) {
		super(pageName, title);
	}
	
	/**
	 * The null title given to the other constructor is replaced here by the localized title and
	 * message.
	 */
	public StandardReportPage() {
		this("Standard Report", null);

		setTitle(I18N.ERD.getString("StandardReportPage.title"));
		setMessage(I18N.ERD.getString("StandardReportPage.message"));
	}
	
	public void setWizard(final IWizard wizard) {
		super.setWizard(wizard);
		
		JLabel label;
		m_Component.add(label = SwingFactory.newLabel("ds-label"));
		label.setHorizontalAlignment(JLabel.CENTER);
		m_DSLabel = label;

		m_Component.add(label = SwingFactory.newLabel("report-label"));
		label.setHorizontalAlignment(JLabel.CENTER);
		
		m_Component.add(SwingFactory.newScrollPane("fields", m_Fields));
		
		m_Component.add(SwingFactory.newScrollPane("chosen-fields", m_ChosenFields));
		
		// JTable.setModel keeps the table's selection model, so these listeners still work after
		// buildModels swaps in new models.
		m_Fields.getSelectionModel().addListSelectionListener(this);
		
		m_ChosenFields.getSelectionModel().addListSelectionListener(this);
		
		JPanel butPanel = new JPanel(new GridLayout(6, 1));
		butPanel.add(m_Add);
		butPanel.add(m_AddAll);
		butPanel.add(m_Remove);
		butPanel.add(m_RemoveAll);
		butPanel.add(m_Up);
		butPanel.add(m_Down);
		
		m_Add.addActionListener(new CodeBlock(this, "add"));
		m_AddAll.addActionListener(new CodeBlock(this, "addAll"));
		m_Remove.addActionListener(new CodeBlock(this, "remove"));
		m_RemoveAll.addActionListener(new CodeBlock(this, "removeAll"));
		m_Up.addActionListener(new CodeBlock(this, "up"));
		m_Down.addActionListener(new CodeBlock(this, "down"));
		
		m_Component.add("buttons", butPanel);
		
		// The two labels sit on top, matching their tables' widths; the three panes fill the space
		// below, with the button column centred between the tables.
		stickTop("ds-label");
		stickTop("report-label");
		
		stickLeft("ds-label");
		setWidth("ds-label", "fields");
		
		stickRight("report-label");
		setWidth("report-label", "chosen-fields");
		
		putBelow("fields", "ds-label,report-label");
		putBelow("buttons", "ds-label,report-label");
		putBelow("chosen-fields", "ds-label,report-label");
		
		stickLeft("fields");
		putLeft("fields", "buttons");
		stickBottom("fields");
		
		hCenter("buttons");
		stickBottom("buttons");
		
		putRight("chosen-fields", "buttons");
		stickRight("chosen-fields");
		stickBottom("chosen-fields");
		
		m_Layout.layoutContainer(m_Component);

		I18N.ERD_MAP.injectComponents("StandardReportPage.", m_Component);
	}
	
	/**
	 * Names come back in the chosen table's current order; before models exist, or after a failed
	 * load, the result is an empty array.
	 */
	public String[] getChosenFields() {
		if (m_ChosenFieldModel != null) {
			List items = m_ChosenFieldModel.getItems();
			
			String[] fields = new String[items.size()];
			
			for (int i = 0; i < fields.length; i++) {
				Row row = (Row) items.get(i);
				
				fields[i] = row.name;
			}
			
			return fields;
		} else {
			return new String[0];
		}
	}
	
	public AbstractTableModel getChosenFieldModel() {
		return m_ChosenFieldModel;
	}
	
	public DataSchema getDataSchema() {
		return m_DataSchema;
	}
	
	/**
	 * Rows are collected by index first and moved afterwards, so removing items cannot shift the
	 * indices still being read. Selected rows are appended to the end of the chosen list.
	 */
	public void add() {
		List tmp = new ArrayList();
		
		int[] rows = m_Fields.getSelectedRows();
		
		List items = m_FieldModel.getItems();
		
		for (int i = 0; i < rows.length; i++) {
			Row row = (Row) items.get(rows[i]);
			
			tmp.add(row);
		}
		
		items = m_ChosenFieldModel.getItems();
		items.addAll(tmp);
		
		items = m_FieldModel.getItems();
		items.removeAll(tmp);
		
		update();
	}
	
	/**
	 * Items are copied into the chosen list before clear(); clearing first would lose them.
	 */
	public void addAll() {
		FieldModel model = m_FieldModel;
		
		List items = model.getItems();
		
		m_ChosenFieldModel.getItems().addAll(items);
		items.clear();
		
		update();
	}
	
	public void remove() {
		List tmp = new ArrayList();
		
		int[] rows = m_ChosenFields.getSelectedRows();
		
		List items = m_ChosenFieldModel.getItems();
		
		for (int i = 0; i < rows.length; i++) {
			Row row = (Row) items.get(rows[i]);
			
			tmp.add(row);
		}
		
		items = m_FieldModel.getItems();
		items.addAll(tmp);
		
		items = m_ChosenFieldModel.getItems();
		items.removeAll(tmp);
		
		update();
	}
	
	public void removeAll() {
		FieldModel model = m_ChosenFieldModel;
		
		List items = model.getItems();
		
		m_FieldModel.getItems().addAll(items);
		items.clear();
		
		update();
	}
	
	/**
	 * row < 1 covers both no selection (-1) and the top row. For example, row 2 is removed and
	 * reinserted at 1. The row is reselected after update(), because the full data-changed event
	 * clears the table's selection.
	 */
	public void up() {
		int row = m_ChosenFields.getSelectedRow();
		
		if (row < 1) {
			return;
		}
		
		List items = m_ChosenFieldModel.getItems();
		
		Row r = (Row) items.remove(row);
		
		items.add(row - 1, r);
		
		update();
		
		m_ChosenFields.setRowSelectionInterval(row - 1, row - 1);
	}
	
	/**
	 * With 3 rows, row 2 is last (rows - 1 = 2) and stays put; otherwise the row moves one place
	 * down and is reselected after update() cleared the selection.
	 */
	public void down() {
		int rows = m_ChosenFields.getRowCount();
		
		int row = m_ChosenFields.getSelectedRow();
		
		if (row < 0 || row >= rows - 1) {
			return;
		}
		
		List items = m_ChosenFieldModel.getItems();
		
		Row r = (Row) items.remove(row);
		
		items.add(row + 1, r);
		
		update();
		
		m_ChosenFields.setRowSelectionInterval(row + 1, row + 1);
	}
	
	public boolean isPageComplete() {
		return m_ChosenFieldModel != null && m_ChosenFieldModel.getItems().size() > 0;
	}
	
	public boolean canFlipToNextPage() {
		return m_ChosenFieldModel != null && super.canFlipToNextPage() && m_ChosenFieldModel.getItems().size() > 0;
	}
	
	/**
	 * Only the last path segment is shown: for example, "a/b/sales" becomes "sales". The same name
	 * as before keeps the existing models and the user's choices.
	 */
	public void setVisible(boolean flag) {
		if (flag) {
			String name = ((ReportWizard) m_Wizard).getDataSourceName();
			
			if (name != null && !name.equals(m_DataSourceName)) {
				m_DataSourceName = name;
				
				int slash = name.lastIndexOf("/");
				
				if (slash >= 0) {
					name = name.substring(slash + 1);
				}

				m_DSLabel.setText(name);
				
				buildModels();
			}
			
			updateButtons();
		}
	}
	
	public void valueChanged(ListSelectionEvent event) {
		updateButtons();
	}
	
	protected void update() {
		m_FieldModel.update();
		m_ChosenFieldModel.update();
		
		updateButtons();
	}
	
	/**
	 * Up and Down are enabled whenever the chosen list is non-empty, even with no selection, since
	 * up() and down() ignore a missing selection. The container refresh lets Next and Finish
	 * follow isPageComplete and canFlipToNextPage.
	 */
	protected void updateButtons() {
		boolean selected = m_Fields.getSelectedRow() >= 0;
		
		boolean chosenSelected = m_ChosenFields.getSelectedRow() >= 0;
		
		m_Add.setEnabled(selected);
		m_AddAll.setEnabled(m_Fields.getRowCount() > 0);
		m_Remove.setEnabled(chosenSelected);
		m_RemoveAll.setEnabled(m_ChosenFields.getRowCount() > 0);
		m_Up.setEnabled(m_ChosenFields.getRowCount() > 0);
		m_Down.setEnabled(m_ChosenFields.getRowCount() > 0);
		
		IWizardContainer container = m_Wizard.getContainer();
		
		if (container != null) {
			container.updateButtons();
		}
	}
	
	/**
	 * On failure the error is logged, the models are cleared to null and the name is forgotten so
	 * the next visit reads the data source again.
	 */
	protected void buildModels() {
		DataSourceManager manager =
				Elixir.get(
						DataSourceManager.class);
		try {
			// The data source is looked up by the stored name each time, so a changed source gets
			// a fresh schema.
			m_DataSchema =
				manager.getDataSource(manager,m_DataSourceName).getSchema();
			
			m_FieldModel = new FieldModel(m_DataSchema);
			
			m_Fields.setModel(m_FieldModel);
			
			// The chosen list always starts empty, so switching data source discards earlier
			// choices.
			m_ChosenFieldModel = new FieldModel();
			
			m_ChosenFields.setModel(m_ChosenFieldModel);
		} catch (Throwable e) {
			m_Log.error("Can't read datasource " + m_DataSourceName + ": " + e);
			
			m_DataSourceName = null;
			m_DataSchema = null;
			m_FieldModel = null;
			m_ChosenFieldModel = null;
			// Both tables get empty models, so no rows from the previous data source remain
			// visible.
			m_Fields.setModel(new FieldModel());
			m_ChosenFields.setModel(new FieldModel());
		}
	}
	
	private JLabel m_DSLabel;
			
	private JTable m_Fields = SwingFactory.newTable();
	
	private FieldModel m_FieldModel;
	
	private JTable m_ChosenFields = SwingFactory.newTable();
	
	private FieldModel m_ChosenFieldModel;
	
	private JButton m_Add = new JButton(StandardIcons.RIGHT);
	
	private JButton m_AddAll = new JButton(StandardIcons.RIGHT_ALL);
	
	private JButton m_Remove = new JButton(StandardIcons.LEFT);
	
	private JButton m_RemoveAll = new JButton(StandardIcons.LEFT_ALL);
	
	private JButton m_Up = new JButton(StandardIcons.UP);
	
	private JButton m_Down = new JButton(StandardIcons.DOWN);
	
	private String m_DataSourceName;
	
	private DataSchema m_DataSchema;
	
	/**
	 * Column header keys, passed with I18N.ERD to ElxTableModel.
	 */
	static final String[] COLUMNS = new String[] {
		"TableModel.Name", "TableModel.Type"
	};

	private static final ElxLoggerJ m_Log = 
		ElxLoggerJ.getLogger(StandardReportPage.class);

	/**
	 * Column 0 shows the field name and column 1 the localized data type name. getItems exposes
	 * the live list, which the page edits directly before calling update().
	 */
	private class FieldModel extends ElxTableModel {
		public FieldModel() {
			super(I18N.ERD, COLUMNS);
		}
		
		public FieldModel(DataSchema schema) {
			this();
			
			buildItems(schema);
		}
		
		public int getRowCount() {
			return m_Items.size();
		}
		
		public Object getValueAt(int row, int col) {
			Row r = (Row) m_Items.get(row);
			
			return col == 0 ? (Object) r.name : I18N.getDataTypeName(r.type);
		}
		
		public List getItems() {
			return m_Items;
		}
		
		public void update() {
			fireTableDataChanged();
		}
		
		/**
		 * A null schema leaves the list untouched; otherwise one Row is built for each schema
		 * column, in schema order.
		 */
		protected void buildItems(DataSchema schema) {
			if (schema != null) {
				m_Items.clear();
				
				int cols = schema.getColumnCount();
				
				for (int i = 0; i < cols; i++) {
					Row row = new Row(schema.getColumnName(i), schema.getColumnType(i));
					
					m_Items.add(row);
				}
			}
		}
		
		private List m_Items = new ArrayList();
	}
	
	/**
	 * Rows compare by name, and any non-Row compares as -1. equals is not overridden, so removeAll
	 * in add() and remove() matches the very same Row objects being moved.
	 */
	private static class Row implements Comparable {
		public Row(String name, DataType type) {
			this.name = name;
			this.type = type;
		}
		
		public final int compareTo(Object obj) {
			if (obj instanceof Row) {
				return name.compareTo(((Row) obj).name);
			} else {
				return -1;
			}
		}
		
		public String name;
		public DataType type;
	}
}
