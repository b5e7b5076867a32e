/*
 * Holds a pattern, possibly null, that is stored as its element's text.
 */
package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;
import org.jdom.Element;

/** A regular expression every value of the column must match. */
public class RegExp extends DataAttribute {
	private final String m_Expression;

	public RegExp(String expression) {
		m_Expression = expression;
	}

	public String getExpression() {
		return m_Expression;
	}

	public boolean matches(String value) {
		// A null pattern or a null value passes; otherwise the whole value must match, so "[0-9]+"
		// accepts "42" but not "42a".
		return m_Expression == null || value == null || value.matches(m_Expression);
	}

	public String getName() {
		return "RegExp";
	}

	public String getRenderableName() {
		return "RegExp: " + m_Expression;
	}

	protected void write(Element e) {
		if (m_Expression != null)
			e.setText(m_Expression);
	}

	public static RegExp read(Element e) {
		String text = e.getText();
		// Empty text reads back as null, which matches write, since write adds no text for a null
		// pattern.
		return new RegExp(text.length() == 0 ? null : text);
	}
}
