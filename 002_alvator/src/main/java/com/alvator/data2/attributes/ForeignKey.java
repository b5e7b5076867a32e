/*
 * Describes a reference to a column of another table: the table, the column, its position in the
 * key, the key name, and update and delete rules kept as plain ints. All six are written as
 * attributes and read back through the DataAttribute helpers attr and intAttr.
 */
package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;
import org.jdom.Element;

/** The column refers to a column of another table (its primary key). */
public class ForeignKey extends DataAttribute {
	private final String m_Table;
	private final String m_Column;
	private final int m_Sequence;
	private final String m_KeyName;
	private final int m_UpdateRule;
	private final int m_DeleteRule;

	public ForeignKey(String table, String column, int sequence) {
		// The short form uses an empty key name and 0 for both rules.
		this(table, column, sequence, "", 0, 0);
	}

	public ForeignKey(String table, String column, int sequence, String keyName, int updateRule, int deleteRule) {
		// Null texts are stored as empty text, so each attribute that write sets gets a text
		// value.
		m_Table = table == null ? "" : table;
		m_Column = column == null ? "" : column;
		m_Sequence = sequence;
		m_KeyName = keyName == null ? "" : keyName;
		m_UpdateRule = updateRule;
		m_DeleteRule = deleteRule;
	}

	public String getTable() {
		return m_Table;
	}

	public String getColumn() {
		return m_Column;
	}

	public int getSequence() {
		return m_Sequence;
	}

	public String getKeyName() {
		return m_KeyName;
	}

	public int getUpdateRule() {
		return m_UpdateRule;
	}

	public int getDeleteRule() {
		return m_DeleteRule;
	}

	public String getName() {
		return "ForeignKey";
	}

	public String getRenderableName() {
		// Table "ORDERS", column "ID" and sequence 1 give "Foreign Key ORDERS.ID (1)".
		return "Foreign Key " + m_Table + "." + m_Column + " (" + m_Sequence + ")";
	}

	protected void write(Element e) {
		e.setAttribute("table", m_Table);
		e.setAttribute("column", m_Column);
		e.setAttribute("sequence", String.valueOf(m_Sequence));
		e.setAttribute("key-name", m_KeyName);
		e.setAttribute("update-rule", String.valueOf(m_UpdateRule));
		e.setAttribute("delete-rule", String.valueOf(m_DeleteRule));
	}

	public static ForeignKey read(Element e) {
		return new ForeignKey(attr(e, "table"), attr(e, "column"), intAttr(e, "sequence"), attr(e, "key-name"),
			intAttr(e, "update-rule"), intAttr(e, "delete-rule"));
	}
}
