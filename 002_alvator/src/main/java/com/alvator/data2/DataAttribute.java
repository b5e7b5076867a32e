package com.alvator.data2;

import com.alvator.data2.attributes.Comments;
import com.alvator.data2.attributes.Enumeration;
import com.alvator.data2.attributes.ForeignKey;
import com.alvator.data2.attributes.Format;
import com.alvator.data2.attributes.Nullable;
import com.alvator.data2.attributes.PrimaryKey;
import com.alvator.data2.attributes.Range;
import com.alvator.data2.attributes.RegExp;
import org.jdom.Element;

/**
 * Extra information about a column (comments, keys, format, allowed values...). Each kind has a
 * name and is written as an "attribute" element holding that name and the kind's own values.
 */
public abstract class DataAttribute {

	/** The kind of attribute, e.g. "Comments"; a column has at most one of each kind. */
	public abstract String getName();

	/** The attribute as shown to the user. */
	public abstract String getRenderableName();

	/** Writes the kind's own values into the element. */
	protected abstract void write(Element element);

	public Element getElement() {
		Element e = new Element("attribute", Data2Constants.NS_DATASOURCE);
		e.setAttribute("name", getName());
		write(e);
		return e;
	}

	protected static String attr(Element e, String name) {
		String v = e.getAttributeValue(name);
		return v == null ? "" : v;
	}

	protected static int intAttr(Element e, String name) {
		try {
			return Integer.parseInt(e.getAttributeValue(name));
		}
		catch (Exception ex) {
			return 0;
		}
	}

	/** Reads an element written by getElement; null for an unknown kind. */
	public static DataAttribute newDataAttribute(Element e) {
		String name = e.getAttributeValue("name");
		if ("Comments".equals(name)) return Comments.read(e);
		if ("Enumeration".equals(name)) return Enumeration.read(e);
		if ("ForeignKey".equals(name)) return ForeignKey.read(e);
		if ("Format".equals(name)) return Format.read(e);
		if ("Nullable".equals(name)) return Nullable.read(e);
		if ("PrimaryKey".equals(name)) return PrimaryKey.read(e);
		if ("Range".equals(name)) return Range.read(e);
		if ("RegExp".equals(name)) return RegExp.read(e);
		return null;
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		org.jdom.output.XMLOutputter out = new org.jdom.output.XMLOutputter();
		return out.outputString(getElement()).equals(out.outputString(((DataAttribute) o).getElement()));
	}

	public int hashCode() {
		return getName().hashCode();
	}

	public String toString() {
		return getRenderableName();
	}
}
