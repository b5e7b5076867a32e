package com.alvator.edifact;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Reads an EDIFACT interchange into an XML document: the root EDIFACT holds one element per
 * segment, named by the segment tag; each data element is an E element holding its C components.
 * An optional UNA service string advice sets the separators (defaults ":+.? '").
 */
public class Parser {
	private final Document m_Document;

	public Parser(InputStream in) throws IOException {
		this(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
	}

	public Parser(Reader in) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		for (int n; (n = in.read(buf)) > 0;)
			sb.append(buf, 0, n);
		m_Document = parse(sb.toString());
	}

	public Document getDocument() {
		return m_Document;
	}

	private static Document parse(String text) {
		char comp = ':', elem = '+', release = '?', seg = '\'';
		int pos = 0;
		if (text.startsWith("UNA") && text.length() >= 9) {
			comp = text.charAt(3);
			elem = text.charAt(4);
			release = text.charAt(6);
			seg = text.charAt(8);
			pos = 9;
		}
		Element root = new Element("EDIFACT");
		Element segment = null, element = null;
		StringBuilder value = new StringBuilder();
		for (; pos < text.length(); pos++) {
			char c = text.charAt(pos);
			if (c == release && pos + 1 < text.length()) {
				value.append(text.charAt(++pos));
			} else if (c == comp || c == elem || c == seg) {
				if (segment == null) {
					segment = new Element(value.toString().trim());
					root.addContent(segment);
				} else {
					if (element == null) {
						element = new Element("E");
						segment.addContent(element);
					}
					element.addContent(new Element("C").setText(value.toString()));
				}
				value.setLength(0);
				if (c != comp)
					element = null;
				if (c == seg)
					segment = null;
			} else if (segment != null || !Character.isWhitespace(c)) {
				value.append(c);
			}
		}
		return new Document(root);
	}
}
