package com.alvator.data2;

import java.util.Arrays;

/**
 * One row of data: the values of a record, in the column order of its schema.
 */
public class DataRecord {
	private DataSchema m_Schema;
	private Object[] m_Data;

	public DataRecord() {
		this(new DataSchema(), new Object[0]);
	}

	public DataRecord(DataSchema schema, Object[] data) {
		m_Schema = schema;
		m_Data = data;
	}

	public DataSchema getSchema() {
		return m_Schema;
	}

	public Object[] getData() {
		return m_Data;
	}

	public Object getData(int col) {
		return m_Data[col];
	}

	/** The value of the named column, or null when the schema has no such column. */
	public Object getData(String name) {
		int idx = m_Schema.getColumnIndex(name);
		return idx < 0 ? null : m_Data[idx];
	}

	public void setData(int col, Object value) {
		m_Data[col] = value;
	}

	public boolean equals(Object o) {
		return o instanceof DataRecord && Arrays.equals(m_Data, ((DataRecord) o).m_Data);
	}

	public int hashCode() {
		return Arrays.hashCode(m_Data);
	}

	public String toString() {
		return Arrays.toString(m_Data);
	}
}
