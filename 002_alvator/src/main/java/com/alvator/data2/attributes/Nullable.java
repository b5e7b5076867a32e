/*
 * Records whether a column may be empty, written as a "nullable" attribute holding "true" or
 * "false".
 */
package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;
import org.jdom.Element;

/** Whether the column may hold no value. */
public class Nullable extends DataAttribute {
	private final boolean m_Nullable;

	public Nullable(boolean nullable) {
		m_Nullable = nullable;
	}

	public boolean isNullable() {
		return m_Nullable;
	}

	public String getName() {
		return "Nullable";
	}

	public String getRenderableName() {
		return m_Nullable ? "Nullable" : "Not Nullable";
	}

	protected void write(Element e) {
		e.setAttribute("nullable", String.valueOf(m_Nullable));
	}

	public static Nullable read(Element e) {
		// Only the exact text "true" reads as nullable; "True", any other value or a missing
		// attribute gives false.
		return new Nullable("true".equals(e.getAttributeValue("nullable")));
	}
}
