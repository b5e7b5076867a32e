/*
 * Table model behind the wizard's field picker: one row per input-schema column, showing its name,
 * its localized type and an editable Keep checkbox. Checked names live in m_Keep, which setKeep
 * seeds and which the checkbox, selectAll and deselectAll change. getKeep returns them sorted and
 * drops any name that is not in the current schema.
 */
package com.alvator.data2.datasource.processor.invert;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTypeHelper;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.table.ElxTableModel;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

class InvertTableModel extends ElxTableModel
{
	/**
	 * Header keys go to the base model with I18N.ENSEMBLE; index 2 is the Boolean Keep column.
	 */
	private static final String[] COLUMNS = { "TableModel.Name", "TableModel.Type", "TableModel.Keep" };
	
	public InvertTableModel(ProcessorWizard wiz)
	{
		super(I18N.ENSEMBLE, COLUMNS);
		
		m_Schema = wiz.getInputSchema();
	}
	
	public void selectAll()
	{
		// The row count equals the schema's column count, so each row index is also a schema
		// column index.
		int columnCount = getRowCount();
		for (int i = 0; i < columnCount; i++) {
			String columnName = m_Schema.getColumnName(i);
			m_Keep.add(columnName);
		}
		
		fireTableDataChanged();
	}
	
	public void deselectAll()
	{
		m_Keep.clear();
		
		fireTableDataChanged();
	}
	
	public int getRowCount()
	{
		return m_Schema != null ? m_Schema.getColumnCount() : 0;
	}
	
	public Class<?> getColumnClass(int column)
	{
		return column == 2 ? Boolean.class : String.class;
	}
	
	public Object getValueAt(int row, int column)
	{
		if (column == 0)
			return m_Schema.getColumnName(row);
		else if (column == 1) {
			return DataTypeHelper.getI18NName(m_Schema.getColumnType(row));
		} else 
			return m_Keep.contains(m_Schema.getColumnName(row)) ? Boolean.TRUE : Boolean.FALSE;
	}
	
	public boolean isCellEditable(int row, int col)
	{
		return col == 2;
	}
	
	public void setValueAt(Object value, int row, int col)
	{
		String columnName = m_Schema.getColumnName(row);
		if (Boolean.TRUE.equals(value))
			m_Keep.add(columnName);
		else
			m_Keep.remove(columnName);
	}
	
	public void setKeep(String[] keep)
	{
		for (int i = 0; i < keep.length; i++)
			m_Keep.add(keep[i]);
	}
	
	public String[] getKeep()
	{
		Set<String> set = new TreeSet<String>(); // this will give sorted names
		Iterator<String> iter = m_Keep.iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			// Names seeded by setKeep but absent from the schema are dropped here, and a null
			// schema yields an empty array.
			if (m_Schema != null && m_Schema.getColumnIndex(name) >= 0)
				set.add(name);
		}
		
		String[] names = new String[set.size()];
		set.toArray(names);
		return names;
	}
	
	private DataSchema m_Schema;
	private Set<String> m_Keep = new TreeSet<String>();
}
