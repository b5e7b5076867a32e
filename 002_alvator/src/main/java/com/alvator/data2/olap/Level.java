package com.alvator.data2.olap;

/**
 * A level of a cube dimension: the column grouped on (each of its values a group) with its sort
 * order ("Ascending" or "Descending").
 */
public class Level {
	private final String m_Name;
	private final String m_SortOrder;

	public Level(String name, String sortOrder, String groupOn, String groupData, String derivedField) {
		m_Name = name;
		m_SortOrder = sortOrder;
	}

	public String getName() {
		return m_Name;
	}

	public boolean isDescending() {
		return "Descending".equalsIgnoreCase(m_SortOrder);
	}

	public String getTotalTitle() {
		return m_Name + " Total";
	}
}
