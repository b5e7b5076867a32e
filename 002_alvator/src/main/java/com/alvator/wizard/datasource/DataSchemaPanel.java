/*
 * Edits an ordered list of schema columns shown in a table, where each table row is one
 * SchemaColumn held by ColumnModel. Button actions from the table ("plus", "minus", "edit", "up",
 * "down") reach actionPerformed and are routed to methods that change the model, keep a selection
 * and call the schemaChanged hook. Add and edit open a modal column dialog that writes into a
 * SchemaColumn. getSchema turns the rows into a DataSchema, and setSchema loads one back.
 * Subclasses change the row type, the dialog and the table headers by overriding newColumn,
 * newColumnDialog and getColumnNames.
 */
package com.alvator.wizard.datasource;

import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.TableUtil;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import nucleus.Elixir;

public class DataSchemaPanel extends JPanel implements ActionListener {
	//---------------------------------------------------------------------------
	//	CONSTRUCTORS
	//---------------------------------------------------------------------------
	public DataSchemaPanel() {
		setName("schema");
		setLayout(new BorderLayout());
		// getColumnNames is overridable and is called during construction, so a subclass can
		// supply a longer header list from a static field before its own fields are set.
		String[] names = getColumnNames();
		m_ColumnModel = new ColumnModel(names);
		m_ColumnTable = new OrderedEditableTable(m_ColumnModel, true, false);
		m_ColumnTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		TableColumn col = m_ColumnTable.getTable().getColumnModel().getColumn(0);
		// Sizes the first table column, which shows the 1-based row number.
		TableUtil.setColumnWidth(m_ColumnTable.getTable(), col,
			I18N.ENSEMBLE, COLUMNS[0], 10);
		m_ColumnTable.addActionListener(this);
		add(m_ColumnTable, BorderLayout.CENTER);
	}
	
	//---------------------------------------------------------------------------
	//	PUBLIC METHODS
	//---------------------------------------------------------------------------
	public void disposeEditor() {
		m_ColumnTable.disposeEditor();
	}
	
	public boolean isSchemaFixed() {
		return m_SchemaFixed;
	}
	
	public void setEnabled(boolean enabled) {
		// Disabling the panel also fixes the schema, so the table cannot be edited either.
		setSchemaFixed(!enabled);
		super.setEnabled(enabled);
	}
	
	public void setSchemaFixed(boolean fixed) {
		m_SchemaFixed = fixed;
		m_ColumnTable.setEnabled(!fixed);
	}
	
	public DataSchema getSchema() {
		// Passes fixed date, time and timestamp patterns in java.text-style notation.
		return getSchema("yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
    }
	
	public DataSchema getSchema(String dateFormat, String timeFormat,
    	String timestampFormat) {
		int rows = m_ColumnModel.getRowCount();
	    String[] names = new String[rows];
	    DataType[] types = new DataType[rows];
	    DataAttributes[] attrs = new DataAttributes[rows];
	    for (int row = 0; row < rows; row++) {
	    	SchemaColumn column = m_ColumnModel.getColumn(row);
	    	names[row] = column.name;
	    	types[row] = column.type;
	    	// attrs is null for rows made by addColumn, because only setSchema fills it in.
	    	attrs[row] = column.attrs;
	    }
	    DataSchema schema = new DataSchema(true, names, types, attrs);
        // A null or empty pattern is skipped and leaves the schema's own setting as it was.
        if (dateFormat != null && dateFormat.length() > 0) {
            schema.setDateFormat(dateFormat);
        }
        if (timeFormat != null && timeFormat.length() > 0) {
            schema.setTimeFormat(timeFormat);
        }
        if (timestampFormat != null && timestampFormat.length() > 0) {
            schema.setTimestampFormat(timestampFormat);
        }
	    return schema;
    }
	
	public Set<String> getNames() {
		// Duplicate names collapse, so with rows "a", "b", "a" this returns 2 names while
		// getColumnCount is 3.
		Set<String> names = new HashSet<String>();
	    int rows = m_ColumnModel.getRowCount();
	    for (int row = 0; row < rows; row++) {
	    	names.add(m_ColumnModel.getColumn(row).name);
	    }
	    return names;
	}
	
	public void setSchema(DataSchema schema) {
		// The table is always cleared first. A null schema leaves it empty and does not call
		// schemaChanged.
		m_ColumnModel.removeAll();
		if (schema != null) {
			int cols = schema.getColumnCount();
			for (int col = 0; col < cols; col++) {
				SchemaColumn column = newColumn();
				column.name = schema.getColumnName(col);
				column.type = schema.getColumnType(col);
				// Each row gets its own DataAttributes built from the schema's attributes, not the
				// schema's attributes object itself.
				column.attrs = new DataAttributes(schema.getAttributes(col));
				m_ColumnModel.addColumn(column);
			}
			schemaChanged();
		}
	}
	
	public int getColumnCount() {
		return m_ColumnModel.getRowCount();
	}
	
	public SchemaColumn getColumn(int index) {
		return m_ColumnModel.getColumn(index);
	}
	
	//---------------------------------------------------------------------------
	//	IMPLEMENTATION
	//---------------------------------------------------------------------------
	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();
		// Any other command is ignored.
		if ("plus".equals(action)) {
			addColumn();
			
		} else if ("minus".equals(action)) {
			removeColumn();
			
		} else if ("edit".equals(action)) {
			editColumn();
			
		} else if ("up".equals(action)) {
			moveUp();
			
		} else if ("down".equals(action)) {
			moveDown();
		}
	}
	
	public void addColumn() {
		try {
			SchemaColumn column = newColumn();
			String title = I18N.ENSEMBLE.getString("DataSchemaPanel.AddColumn");
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			IColumnDialog dialog = newColumnDialog(frame.getFrame(), title, column);
			// isOk is read right after showModal, so this relies on showModal returning only once
			// the dialog has closed.
			frame.showModal(dialog.getDialog());
			if (dialog.isOk()) {
				// The new column joins the model only on OK. On cancel it is discarded.
				m_ColumnModel.addColumn(column);
				schemaChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void editColumn() {
		if (m_ColumnTable.getSelectedRow() < 0)
			return;
		SchemaColumn column =
			m_ColumnModel.getColumn(m_ColumnTable.getSelectedRow());
		String title = I18N.ENSEMBLE.getString("DataSchemaPanel.EditColumn");
		ElixirFrame frame = Elixir.get(ElixirFrame.class);
		IColumnDialog dialog = newColumnDialog(frame.getFrame(), title, column);
		frame.showModal(dialog.getDialog());
		if (dialog.isOk()) {
			// The dialog already changed the row's object in place, so this only fires a
			// row-updated event so the table repaints it.
			m_ColumnModel.updateColumn(column);
			schemaChanged();
		}
	}
	
	public void removeColumn() {
		int nextRow = -1;
		int[] rows = m_ColumnTable.getSelectedRows();
		// Rows are removed from the highest index down so that the lower indices still point at
		// the same rows. For example, with 5 rows and rows 1 and 3 selected, removing 3 gives
		// nextRow = min(3, 3) = 3, then removing 1 gives min(1, 2) = 1, so row 1 is selected.
		// Removing every row leaves nextRow at -1 and selects nothing.
		Arrays.sort(rows);
		for (int i = rows.length - 1; i >= 0; i--) {
			SchemaColumn column = m_ColumnModel.getColumn(rows[i]);
			m_ColumnModel.removeColumn(column);
			nextRow = Math.min(rows[i], m_ColumnModel.getRowCount() - 1);
		}
		if (nextRow >= 0) {
			m_ColumnTable.select(nextRow);
		}
		// Called even when no row was selected and nothing was removed.
		schemaChanged();
	}
	
	public void moveUp() {
		int row = m_ColumnTable.getSelectedRow();
		// Skips both the first row and the no-selection value -1.
		if (row > 0) {
			SchemaColumn column =
				m_ColumnModel.getColumn(row);
			m_ColumnModel.moveUp(column);
			// Moves the selection with the row.
			m_ColumnTable.select(--row);
			schemaChanged();
		}
	}
	
	public void moveDown() {
		int row = m_ColumnTable.getSelectedRow();
		// Skips the last row and the no-selection case.
		if (row >= 0 && row < m_ColumnModel.getRowCount() - 1) {
			SchemaColumn column =
				m_ColumnModel.getColumn(row);
			m_ColumnModel.moveDown(column);
			m_ColumnTable.select(++row);
			schemaChanged();
		}
	}
	
	//---------------------------------------------------------------------------
	//	PROTECTED METHODS
	//---------------------------------------------------------------------------
	protected void schemaChanged() {
	}
	
	protected SchemaColumn newColumn() {
		return new SchemaColumn();
	}
	
	protected IColumnDialog newColumnDialog(JFrame frame, String title,
		SchemaColumn column) {
		return new MyColumnDialog(frame, title, column);
	}
	
	protected String[] getColumnNames() {
		return COLUMNS;
	}
	
	//---------------------------------------------------------------------------
	//	LOCAL CLASSES
	//---------------------------------------------------------------------------
	public interface IColumnDialog {
		JDialog getDialog();
		boolean isOk();
	}
	
	protected static class MyColumnDialog extends ColumnDialog<SchemaColumn> {
		public MyColumnDialog(JFrame parent, String title, SchemaColumn column) {
			super(parent, title, column);
		}
		
		protected void setupConstraints() {
			// Injects components with the "ColumnDialog." key prefix before the base constraints
			// are applied. This runs inside the ColumnDialog constructor after buildUI, so the
			// components already exist.
			I18N.ENSEMBLE_MAP.injectComponents("ColumnDialog.", this);
			super.setupConstraints();
		}
	}
	
	/**
	 * Table model whose rows are SchemaColumn objects. Column 0 is the row number, and the other
	 * columns come from SchemaColumn.getData.
	 */
	protected static class ColumnModel extends ElxTableModel {
		public ColumnModel(String[] names) {
			super(I18N.ENSEMBLE, names);
		}
		
		public Class<?> getColumnClass(int column) {
			// Uses the first row's SchemaColumn for every row's column class, and String while the
			// list is empty.
			return (m_Columns.size() == 0) ? String.class :
				getColumn(0).getColumnClass(column);
		}
		
		public int getRowCount() {
			return m_Columns.size();
		}
		
		public Object getValueAt(int row, int col) {
			// Row 0 shows 1, row 1 shows 2, and so on.
			return (col == 0) ? row + 1 : getColumn(row).getData(col);
		}
		
		public boolean isCellEditable(int row, int col) {
			return getColumn(row).isEditable(col);
		}
		
		public void setValue(Object value, int row, int col) {
			getColumn(row).setValue(value, col);
		}
		
		public void addColumn(SchemaColumn column) {
			int index = m_Columns.size();
			m_Columns.add(column);
			fireTableRowsInserted(index, index);
		}
		
		public void moveUp(SchemaColumn column) {
			// indexOf and remove use equals, which SchemaColumn does not override, so rows are
			// matched by identity. Moving index 2 puts the column at 1 and reports rows 1 to 2 as
			// updated.
			int index = m_Columns.indexOf(column);
			if (index >= 1) {
				m_Columns.remove(column);
				m_Columns.add(index - 1, column);
				fireTableRowsUpdated(index - 1, index);
			}
		}
		
		public void moveDown(SchemaColumn column) {
			int index = m_Columns.indexOf(column);
			if (index >= 0 && index < m_Columns.size() - 1) {
				m_Columns.remove(column);
				m_Columns.add(index + 1, column);
				fireTableRowsUpdated(index, index + 1);
			}
		}
		
		public void removeColumn(SchemaColumn column) {
			int index = m_Columns.indexOf(column);
			if (index >= 0) {
				m_Columns.remove(column);
				fireTableRowsDeleted(index, index);
			}
		}
		
		public void updateColumn(SchemaColumn column) {
			int index = m_Columns.indexOf(column);
			if (index >= 0) {
				fireTableRowsUpdated(index, index);
			}
		}
		
		public SchemaColumn getColumn(int index) {
			return m_Columns.get(index);
		}
		
		public void removeAll() {
			// Fires a delete event covering 0 to the last index only when there were rows.
			int index = m_Columns.size() - 1;
		    if (index >= 0) {
		    	m_Columns.clear();
		    	fireTableRowsDeleted(0, index);
		    }
		}
		
		private List<SchemaColumn> m_Columns = new ArrayList<SchemaColumn>();
	}
	
	/**
	 * One row of the schema table. getData column 1 is the name and column 2 is the type. Any
	 * other column returns null, and column 0 is answered by the model.
	 */
	public static class SchemaColumn {
		public Object getData(int column) {
			if (column == 1) {
				return name;
			} else if (column == 2) {
				return type;
			}
			return null;
		}
		
		public Class<?> getColumnClass(int column) {
			return String.class;
		}
		
		public boolean isEditable(int column) {
			return false;
		}
		
		public void setValue(Object value, int column) {
			// Only a String value for column 1 changes anything, and since isEditable is false
			// here the table offers no editor for it.
			if (column == 1 && value instanceof String) {
				name = (String) value;
			}
		}
		
		public String name = "";
		public DataType type = DataType.UNKNOWN;
		/**
		 * Null until set, for example by setSchema.
		 */
		public DataAttributes attrs;
	}
	
	//---------------------------------------------------------------------------
	//	DATA MEMBERS
	//---------------------------------------------------------------------------
	private static final String[] COLUMNS = new String[] {
		"TableModel.Column",
		"TableModel.Name",
		"TableModel.Type"
	};

	protected ColumnModel m_ColumnModel;
	protected OrderedEditableTable m_ColumnTable;
	protected boolean m_SchemaFixed;
}
