package com.alvator.data2;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * A script scope that shows the fields of the current record as variables named after the
 * schema's columns. Other names are kept in the scope itself or looked up in its parent scopes.
 */
public class RecordScope extends ScriptableObject {
	private final DataSchema m_Schema;
	private Object[] m_Data;

	public RecordScope(DataSchema schema) {
		m_Schema = schema;
	}

	/** Shows these values, in schema column order, from now on. */
	public void setData(Object[] data) {
		m_Data = data;
	}

	public String getClassName() {
		return "RecordScope";
	}

	public boolean has(String name, org.mozilla.javascript.Scriptable start) {
		return column(name) >= 0 || super.has(name, start);
	}

	public Object get(String name, org.mozilla.javascript.Scriptable start) {
		int col = column(name);
		if (col < 0)
			return super.get(name, start);
		Object value = m_Data[col];
		return value == null ? null : Context.javaToJS(value, this);
	}

	private int column(String name) {
		return m_Data == null ? -1 : m_Schema.getColumnIndex(name);
	}
}
