/*
 * Holds an ordered list of allowed values labelled "Nominal" or "Ordinal". The label is written as
 * a "type" attribute and each value as a "choice" child in NS_DATASOURCE.
 */
package com.alvator.data2.attributes;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataAttribute;
import java.util.ArrayList;
import java.util.List;
import org.jdom.Element;

/** The values a column may take: "Nominal" (unordered) or "Ordinal" (in the given order). */
public class Enumeration extends DataAttribute {
	private final String m_Type;
	private final List<String> m_Choices;

	private Enumeration(String type, List<String> choices) {
		m_Type = type;
		// The list is copied here and again in getChoices, so callers cannot change the held list
		// through either one.
		m_Choices = new ArrayList<String>(choices);
	}

	public static Enumeration newNominal(List<String> choices) {
		return new Enumeration("Nominal", choices);
	}

	public static Enumeration newOrdinal(List<String> choices) {
		return new Enumeration("Ordinal", choices);
	}

	public String getType() {
		return m_Type;
	}

	public List<String> getChoices() {
		return new ArrayList<String>(m_Choices);
	}

	public String getName() {
		return "Enumeration";
	}

	public String getRenderableName() {
		// Uses the list's own text, for example "Ordinal [low, mid, high]".
		return m_Type + " " + m_Choices;
	}

	protected void write(Element e) {
		e.setAttribute("type", m_Type);
		for (String c : m_Choices)
			e.addContent(new Element("choice", Data2Constants.NS_DATASOURCE).setText(c));
	}

	public static Enumeration read(Element e) {
		List<String> choices = new ArrayList<String>();
		for (Object o : e.getChildren("choice", Data2Constants.NS_DATASOURCE))
			choices.add(((Element) o).getText());
		// Any "type" other than exactly "Ordinal", including a missing one, reads back as Nominal.
		return new Enumeration("Ordinal".equals(e.getAttributeValue("type")) ? "Ordinal" : "Nominal", choices);
	}
}
