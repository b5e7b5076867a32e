/*
 * Shows the query's selected columns as table columns and their settings as rows, reading from the
 * shared QBModel and writing back to it. Column count and headers come from the model's selected
 * columns, and a "selected-columns" event rebuilds the table's structure. Each edit is written to
 * its column and announced to the model's listeners as a "column" property change.
 */
package com.alvator.qb.ui;

import com.alvator.qb.I18N;
import com.alvator.qb.model.QBColumn;
import com.alvator.qb.model.QBModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

class BottomTableModel extends AbstractTableModel implements PropertyChangeListener {
	public static final String[] SORTS = new String[] { "None", "Ascending", "Descending" };
	public static final String[] AGGREGATES = new String[] { "", "AVG", "COUNT", "MAX", "MIN", "SUM" };
	
	static final String[] ROWS = new String[] { "Column", "Schema", "Table", "Alias", "Sort", "Where", "Aggregate", "Having" };
	static final String[] ROWS_UI = new String[ROWS.length];
	
	static {
		// Localized row labels are looked up once, at class load, under keys such as
		// "QBTable.Sort".
		for(int ii=0;ii<ROWS.length;ii++) {
			ROWS_UI[ii] = I18N.QueryBuilder().getString("QBTable." + ROWS[ii]);
		}
	}
	
	// =========================================================================
	private QBModel m_Model;
	
	public BottomTableModel(final QBModel model) {
		m_Model = model;
		m_Model.addPropertyChangeListener(this);
	}
	
	/**
	 * Moves the listener from the old model to the new one, then rebuilds the structure so the
	 * column count and headers match the new model.
	 */
	public void setModel(final QBModel model) {
		if(m_Model != null) {
			m_Model.removePropertyChangeListener(this);
		}
		
		m_Model = model;
		m_Model.addPropertyChangeListener(this);
		
		fireTableStructureChanged();
	}
	
	public void propertyChange(final PropertyChangeEvent e) {
		final String property = e.getPropertyName();
		if(property.equals("selected-columns")) {
			fireTableStructureChanged();
		}
	}

	public int getColumnCount() {
		return m_Model.getSelectedColumnCount();
	}
	
	public String getColumnName(final int col) {
		return m_Model.getSelectedColumn(col).getName();
	}
	
	public int getRowCount() {
		// There are seven rows: row 0 shows Schema and row 6 shows Having, while the "Column"
		// label is not a row and column names appear as headers.
		return ROWS_UI.length - 1;
	}
	
	public Object getValueAt(final int row, final int col) {
		final QBColumn column = m_Model.getSelectedColumn(col);
		
		switch(row) {
			case 0: {
				return column.getTable().getSchema();
			}
			
			case 1: {
				return column.getTable().getName();
			}
			
			case 2: {
				return column.getColumnAlias();
			}
			
			case 3: {
				// Sort is stored as an index into SORTS, so 2 shows "Descending".
				return SORTS[column.getSort()];
			}
			
			case 4: {
				return column.getWhere();
			}
			
			case 5: {
				return column.getAggregate();
			}
			
			case 6: {
				return column.getHaving();
			}
			
			default: {
				return "";
			}
		}
	}
	
	/**
	 * Schema and table rows are read-only, and every other row can be edited.
	 */
	public boolean isCellEditable(final int row, final int col) {
		if(row == 0) {
			return false;
		}
		else if(row == 1) {
			return false;
		}
		else {
			return true;
		}
	}
	
	public void setValueAt(Object value, final int row, final int col) {
		if(value == null) {
			return;
		}
		
		final QBColumn column = m_Model.getSelectedColumn(col);
		
		switch(row) {
			case 2: {
				column.setColumnAlias(value.toString());
				break;
			}
			
			case 3: {
				// The edited label is mapped back to its SORTS index, and an unknown label becomes
				// 0 ("None").
				column.setSort(getSortIndex((String) value));
				break;
			}
			
			case 4: {
				column.setWhere(value.toString());
				break;
			}
			
			case 5: {
				column.setAggregate(value.toString());
				break;
			}
			
			case 6: {
				column.setHaving(value.toString());
				break;
			}
		}
		
		// Listeners are notified for every non-null value, even when the row matched no case.
		m_Model.firePropertyChange("column", null, column);
	}
	
	private int getSortIndex(final String sort) {
		for(int ii=0;ii<SORTS.length;ii++) {
			if(SORTS[ii].equals(sort)) {
				return ii;
			}
		}
		
		return 0;
	}
}
