/*
 * Table model over the wizard's input schema with one row per field: its name, its localized type
 * and a checkbox marking it for duplicate testing. Checked fields are kept by name in the sorted
 * set m_Test. setTests seeds that set, and the checkbox and select buttons change it. getTests
 * reads it back after dropping names the schema no longer has.
 */
package com.alvator.data2.datasource.processor.remdup;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.DataTypeHelper;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.table.ElxTableModel;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Table model that lists all the fields, and gives one an option of whether to select
 * a particular field for duplicate filtering
 */
class DuplicateTableModel extends ElxTableModel
{
    private static final String COLUMNS[] =
    	new String[] {"TableModel.Name", "TableModel.Type", "TableModel.Test"};

    public DuplicateTableModel(ProcessorWizard wizard) {
    	super(I18N.ENSEMBLE, COLUMNS);
    	m_Schema = wizard.getInputSchema();
    }

    /**
     * No schema gives an empty table; the other methods assume a schema exists.
     */
    public int getRowCount()
    {
    	return m_Schema != null ? m_Schema.getColumnCount() : 0;
    }

    public Class<?> getColumnClass(int col)
    {
    	// Reporting Boolean for column 2 makes it render and edit as a checkbox.
    	return col == 2 ? Boolean.class : String.class;
    }

	public Object getValueAt(int row, int col)
	{
		if (col == 0)
			return m_Schema.getColumnName(row);

		if (col == 1)
		{
        	DataType type = m_Schema.getColumnType(row);
        	return DataTypeHelper.getI18NName(type);
		}

		return m_Test.contains(m_Schema.getColumnName(row)) ? Boolean.TRUE : Boolean.FALSE;
	}

    public boolean isCellEditable(int row, int col)
    {
    	return col == 2;
    }

    public void setValueAt(Object value, int row, int col)
    {
    	String colname = m_Schema.getColumnName(row);
    	// Any value other than Boolean.TRUE unchecks the field.
    	if (Boolean.TRUE.equals(value))
    		m_Test.add(colname);
    	else
    		m_Test.remove(colname);
    }

	public void selectAll()
	{
		int columnCount = getRowCount();
		for (int i = 0; i < columnCount; i++)
			m_Test.add(m_Schema.getColumnName(i));
		fireTableRowsUpdated(0, columnCount-1);
	}

	public void deselectAll()
	{
		m_Test.clear();
		fireTableRowsUpdated(0, getRowCount()-1);
	}

	/**
	 * Adds to what is already checked without clearing it, and accepts names absent from the
	 * schema; those are pruned in getTests.
	 */
	public void setTests(String tests[])
	{
		for (int i = 0; i < tests.length; i++)
			m_Test.add(tests[i]);
	}

	public String[] getTests()
	{
		Set<String> valid = new HashSet<String>();
		int count = m_Schema.getColumnCount();
		for (int i = 0; i < count; i++)
			valid.add(m_Schema.getColumnName(i));

		// Prunes m_Test itself: checked {a, z} with schema fields a and b leaves {a}. The array
		// comes out in sorted name order.
		m_Test.retainAll(valid);
		String tests[] = new String[m_Test.size()];
		m_Test.toArray(tests);

		return tests;
	}

	private DataSchema m_Schema;
	private Set<String> m_Test = new TreeSet<String>();
}
