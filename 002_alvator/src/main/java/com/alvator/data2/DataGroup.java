package com.alvator.data2;

/**
 * A named group of consecutive records, as told to a DataListener2.
 */
public class DataGroup {
	private final String m_Name;
	private final int m_Level;

	public DataGroup(String name) {
		this(name, 0);
	}

	public DataGroup(String name, int level) {
		m_Name = name;
		m_Level = level;
	}

	public String getName() {
		return m_Name;
	}

	public int getLevel() {
		return m_Level;
	}

	public String toString() {
		return m_Name;
	}
}
