/*
 * Keeps the lowest and highest allowed value as plain text, with null stored as empty text, in
 * "start" and "stop" attributes.
 */
package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;
import org.jdom.Element;

/** The lowest and highest value a column may take, as text. */
public class Range extends DataAttribute {
	private final String m_Start;
	private final String m_Stop;

	public Range(String start, String stop) {
		m_Start = start == null ? "" : start;
		m_Stop = stop == null ? "" : stop;
	}

	public String getStart() {
		return m_Start;
	}

	public String getStop() {
		return m_Stop;
	}

	public String getName() {
		return "Range";
	}

	public String getRenderableName() {
		// Start "1" and stop "10" show as "Range 1 - 10"; the bounds are text and are not compared
		// here.
		return "Range " + m_Start + " - " + m_Stop;
	}

	protected void write(Element e) {
		e.setAttribute("start", m_Start);
		e.setAttribute("stop", m_Stop);
	}

	public static Range read(Element e) {
		return new Range(attr(e, "start"), attr(e, "stop"));
	}
}
