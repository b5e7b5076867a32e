/*
 * Holds free text for a column, stores null as empty text, and writes the text into its element,
 * from which read rebuilds it.
 */
package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;
import org.jdom.Element;

/** Free text describing a column. */
public class Comments extends DataAttribute {
	private final String m_Comments;

	public Comments(String comments) {
		m_Comments = comments == null ? "" : comments;
	}

	public String getComments() {
		return m_Comments;
	}

	public String getName() {
		return "Comments";
	}

	public String getRenderableName() {
		return "Comments: " + m_Comments;
	}

	protected void write(Element e) {
		e.setText(m_Comments);
	}

	public static Comments read(Element e) {
		return new Comments(e.getText());
	}
}
