/*
 * Keeps a column's attributes in insertion order, keyed by attribute name. Adding an attribute
 * whose name matches an existing entry overwrites that entry in place. Looking one up by class
 * returns the first instance found.
 */
package com.alvator.data2;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of one column, at most one of each kind.
 */
public class DataAttributes {
	private final List<DataAttribute> m_Attributes = new ArrayList<DataAttribute>();

	public DataAttributes() {
	}

	public DataAttributes(DataAttributes other) {
		if (other != null)
			m_Attributes.addAll(other.m_Attributes);
	}

	public List<DataAttribute> getAttributes() {
		// Returns a new list, so callers cannot change the held attributes through it, though the
		// attribute objects themselves are shared.
		return new ArrayList<DataAttribute>(m_Attributes);
	}

	/** Adds the attribute, replacing one of the same kind. */
	public void addAttribute(DataAttribute attr) {
		// Scans the names in turn; a match keeps the old position, so the order stays that of
		// first insertion.
		for (int i = 0; i < m_Attributes.size(); i++) {
			if (m_Attributes.get(i).getName().equals(attr.getName())) {
				m_Attributes.set(i, attr);
				return;
			}
		}
		m_Attributes.add(attr);
	}

	public void removeAttribute(DataAttribute attr) {
		m_Attributes.remove(attr);
	}

	public <T extends DataAttribute> T getAttribute(Class<T> cls) {
		for (DataAttribute a : m_Attributes) {
			if (cls.isInstance(a))
				return cls.cast(a);
		}
		return null;
	}

	public int size() {
		return m_Attributes.size();
	}

	public boolean isEmpty() {
		return m_Attributes.isEmpty();
	}

	public boolean equals(Object o) {
		return o instanceof DataAttributes && m_Attributes.equals(((DataAttributes) o).m_Attributes);
	}

	public int hashCode() {
		return m_Attributes.hashCode();
	}

	public String toString() {
		return m_Attributes.toString();
	}
}
