package com.alvator.data2.datasource.xml;

import com.alvator.data2.DataType;

/**
 * The record layout of an XML source as the wizard edits it: the XPath of the record elements and,
 * per column, its name, type, XPath (relative to a record) and merge.
 */
public class XMLDataSchema {

	public static class Column {
		public String name = "";
		public DataType type = DataType.STRING;
		public String xpath = "";
		public Merge merge = Merge.SPACE;
	}

	private final Column[] m_Columns;
	private String m_RootXPath = "";

	public XMLDataSchema(int columns) {
		m_Columns = new Column[columns];
		for (int i = 0; i < columns; i++)
			m_Columns[i] = new Column();
	}

	public int getColumnCount() {
		return m_Columns.length;
	}

	public Column getColumn(int i) {
		return m_Columns[i];
	}

	/** The index of the named column, or -1. */
	public int getColumn(String name) {
		for (int i = 0; i < m_Columns.length; i++) {
			if (m_Columns[i].name.equals(name))
				return i;
		}
		return -1;
	}

	public String getRootXPath() {
		return m_RootXPath;
	}

	public void setRootXPath(String xpath) {
		m_RootXPath = xpath == null ? "" : xpath;
	}
}
