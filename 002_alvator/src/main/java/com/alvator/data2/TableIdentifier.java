/*
 * Identifies a database table by catalog, schema, table and kind, and writes these as attributes
 * of an "id" element that the Element constructor reads back.
 */
package com.alvator.data2;

import org.jdom.Element;

/**
 * Names a database table by catalog, schema, table and kind (TABLE, VIEW...).
 */
public class TableIdentifier {
	public String catalog;
	public String schema;
	public String table;
	public String type;

	public TableIdentifier() {
	}

	public TableIdentifier(TableIdentifier other) {
		catalog = other.catalog;
		schema = other.schema;
		table = other.table;
		type = other.type;
	}

	/** Reads an identifier written by toXML. */
	public TableIdentifier(Element element) {
		catalog = element.getAttributeValue("catalog");
		schema = element.getAttributeValue("schema");
		table = element.getAttributeValue("table");
		type = element.getAttributeValue("type");
	}

	public Element toXML() {
		Element e = new Element("id");
		set(e, "catalog", catalog);
		set(e, "schema", schema);
		set(e, "table", table);
		set(e, "type", type);
		return e;
	}

	/**
	 * A null field writes no attribute, and the Element constructor reads a missing attribute back
	 * as null.
	 */
	private static void set(Element e, String name, String value) {
		if (value != null)
			e.setAttribute(name, value);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public boolean equals(Object o) {
		if (!(o instanceof TableIdentifier))
			return false;
		TableIdentifier t = (TableIdentifier) o;
		// The kind is not compared, so a TABLE and a VIEW with the same catalog, schema and name
		// are equal.
		return same(catalog, t.catalog) && same(schema, t.schema) && same(table, t.table);
	}

	public int hashCode() {
		// Only the table name is hashed, and equal identifiers always share it.
		return table == null ? 0 : table.hashCode();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// An empty or null catalog or schema is left out, so schema "dbo" with table "ORDERS"
		// gives "dbo.ORDERS".
		if (catalog != null && catalog.length() > 0) sb.append(catalog).append('.');
		if (schema != null && schema.length() > 0) sb.append(schema).append('.');
		return sb.append(table).toString();
	}
}
