package com.alvator.data2.grouping;

/**
 * One grouping level: the field whose equal values form a group, and the sort of the groups
 * ("descending", otherwise ascending).
 */
public class GroupDefinition {
	private final String m_Field;
	private final String m_Sort;

	public GroupDefinition(String field, String sort) {
		m_Field = field;
		m_Sort = sort;
	}

	public String getField() {
		return m_Field;
	}

	public String getSort() {
		return m_Sort;
	}

	public boolean isDescending() {
		return m_Sort != null && m_Sort.trim().equalsIgnoreCase("descending");
	}
}
