/*
 * Marks a column as part of a primary key at a given position, with an optional key name. Both are
 * written as attributes and read back through the DataAttribute helpers.
 */
package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;
import org.jdom.Element;

/** The column is part of the primary key, at the given position. */
public class PrimaryKey extends DataAttribute {
	private final int m_Sequence;
	private final String m_KeyName;

	public PrimaryKey(int sequence) {
		// The one-argument form uses an empty key name, and a null name also becomes empty.
		this(sequence, "");
	}

	public PrimaryKey(int sequence, String keyName) {
		m_Sequence = sequence;
		m_KeyName = keyName == null ? "" : keyName;
	}

	public int getSequence() {
		return m_Sequence;
	}

	public String getKeyName() {
		return m_KeyName;
	}

	public String getName() {
		return "PrimaryKey";
	}

	public String getRenderableName() {
		// The key name is left out of this text.
		return "Primary Key (" + m_Sequence + ")";
	}

	protected void write(Element e) {
		e.setAttribute("sequence", String.valueOf(m_Sequence));
		e.setAttribute("key-name", m_KeyName);
	}

	public static PrimaryKey read(Element e) {
		return new PrimaryKey(intAttr(e, "sequence"), attr(e, "key-name"));
	}
}
