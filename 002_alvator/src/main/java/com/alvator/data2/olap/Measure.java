package com.alvator.data2.olap;

import com.alvator.data2.DataType;
import com.alvator.data2.function.Function;

/**
 * A cube measure: a function over a column of the cube's records (the column's position in them),
 * with the pattern its header names are made from.
 */
public class Measure {
	private final String m_Name;
	private final int m_Index;
	private final Function m_Function;
	private final String m_ColumnNamePattern;

	public Measure(String name, int index, Function function, String columnNamePattern) {
		m_Name = name;
		m_Index = index;
		m_Function = function;
		m_ColumnNamePattern = columnNamePattern;
	}

	public String getName() {
		return m_Name;
	}

	public int getIndex() {
		return m_Index;
	}

	public Function getFunction() {
		return m_Function;
	}

	public String getColumnNamePattern() {
		return m_ColumnNamePattern;
	}

	public String getResultName() {
		return m_Function.getResultName(m_Name);
	}

	public DataType getResultType(DataType type) {
		return m_Function.getResultType(type);
	}
}
