/*
 * Collects columns for a DataSchema in three parallel lists of names, types and attributes that
 * keep the same length and index, since add appends to all three and discard removes the same
 * index from all three. Names are matched exactly or ignoring case according to the builder's
 * flag. getSchema turns the lists into a new schema and applies the formats of a source schema
 * when one was given.
 */
package com.alvator.data2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a DataSchema one column at a time.
 */
public class SchemaBuilder {
	private final boolean m_CaseSensitive;
	private final List<String> m_Names = new ArrayList<String>();
	private final List<DataType> m_Types = new ArrayList<DataType>();
	private final List<DataAttributes> m_Attributes = new ArrayList<DataAttributes>();
	/**
	 * Set only by the schema-taking constructor; while it is null, getSchema applies no formats.
	 */
	private DataSchema m_Formats;

	public SchemaBuilder(boolean caseSensitive) {
		m_CaseSensitive = caseSensitive;
	}

	/** Starts with the columns (and formats) of the schema. */
	public SchemaBuilder(DataSchema schema) {
		this(schema.isCaseSensitive());
		union(schema);
		// Kept so getSchema can pass this schema's formats to each schema it builds.
		m_Formats = schema;
	}

	public void add(String name, DataType type) {
		add(name, type, null);
	}

	public void add(String name, DataType type, DataAttributes attributes) {
		m_Names.add(name);
		m_Types.add(type);
		// No duplicate check is made here, unlike in union; a null attributes argument becomes an
		// empty DataAttributes.
		m_Attributes.add(attributes == null ? new DataAttributes() : new DataAttributes(attributes));
	}

	public boolean contains(String name) {
		return indexOf(name) >= 0;
	}

	private int indexOf(String name) {
		for (int i = 0; i < m_Names.size(); i++) {
			// The first match wins; in a case-insensitive builder, "ID" finds a column added as
			// "id".
			if (m_CaseSensitive ? m_Names.get(i).equals(name) : m_Names.get(i).equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	/** Removes the named column, if present. */
	public void discard(String name) {
		int idx = indexOf(name);
		if (idx >= 0) {
			m_Names.remove(idx);
			m_Types.remove(idx);
			m_Attributes.remove(idx);
		}
	}

	/** Removes each named column that is present. */
	public void discard(Collection<String> names) {
		for (String name : names)
			discard(name);
	}

	/** Adds the columns of the schema that are not here yet. */
	public void union(DataSchema schema) {
		for (int i = 0; i < schema.getColumnCount(); i++) {
			if (!contains(schema.getColumnName(i)))
				add(schema.getColumnName(i), schema.getColumnType(i), schema.getAttributes(i));
		}
	}

	public int getColumnCount() {
		return m_Names.size();
	}

	public DataSchema getSchema() {
		DataSchema s = new DataSchema(m_CaseSensitive, m_Names.toArray(new String[0]),
			m_Types.toArray(new DataType[0]), m_Attributes.toArray(new DataAttributes[0]));
		if (m_Formats != null)
			s.setFormats(m_Formats);
		return s;
	}
}
