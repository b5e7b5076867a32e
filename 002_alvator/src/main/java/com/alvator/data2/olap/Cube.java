/*
 * Wraps one data table so cube code reads the schema, the records and the source from one place;
 * each call goes straight to the table.
 */
package com.alvator.data2.olap;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;

/**
 * The records a cube is made from.
 */
public class Cube {
	private final DataTable m_Table;

	public Cube(DataTable table) {
		m_Table = table;
	}

	public IDataSource getDataSource() {
		return m_Table;
	}

	public DataSchema getSchema() {
		return m_Table.getSchema();
	}

	public DataRecord[] getRecords() {
		return m_Table.getRecords();
	}
}
