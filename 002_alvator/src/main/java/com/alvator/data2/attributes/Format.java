/*
 * Holds a display pattern for column values, with null stored as empty text, in a "format"
 * attribute that read passes back to the constructor.
 */
package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;
import org.jdom.Element;

/** The display pattern of a column's values. */
public class Format extends DataAttribute {
	private final String m_Format;

	public Format(String format) {
		m_Format = format == null ? "" : format;
	}

	public String getFormat() {
		return m_Format;
	}

	public String getName() {
		return "Format";
	}

	/**
	 * A pattern of "0.00" shows as "Format: 0.00".
	 */
	public String getRenderableName() {
		return "Format: " + m_Format;
	}

	protected void write(Element e) {
		e.setAttribute("format", m_Format);
	}

	public static Format read(Element e) {
		return new Format(attr(e, "format"));
	}
}
