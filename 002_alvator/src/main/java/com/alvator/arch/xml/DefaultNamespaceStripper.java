/*
 * Sits between a SAX parser and another handler, renaming each element and attribute to its local
 * name with an empty namespace URI and dropping namespace declarations. All other events pass
 * through unchanged.
 */
package com.alvator.arch.xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Passes SAX events on to another handler with every element and attribute in no namespace,
 * named by its local name, so documents can be read with plain element names.
 */
public class DefaultNamespaceStripper implements ContentHandler
{
	public DefaultNamespaceStripper(ContentHandler handler)
	{
		m_Handler = handler;
	}

	public void setDocumentLocator(Locator locator)
	{
		m_Handler.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException
	{
		m_Handler.startDocument();
	}

	public void endDocument() throws SAXException
	{
		m_Handler.endDocument();
	}

	/**
	 * Prefix mappings are swallowed, so the wrapped handler never sees namespaces.
	 */
	public void startPrefixMapping(String prefix, String uri)
	{
	}

	public void endPrefixMapping(String prefix)
	{
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		AttributesImpl plain = new AttributesImpl();
		for (int i = 0; i < atts.getLength(); i++)
		{
			String name = local(atts.getLocalName(i), atts.getQName(i));
			// Drops both the default declaration (xmlns) and prefixed ones (xmlns:p). Two
			// attributes that differ only by prefix both pass under the same local name.
			if (!name.equals("xmlns") && !atts.getQName(i).startsWith("xmlns:"))
				plain.addAttribute("", name, name, atts.getType(i), atts.getValue(i));
		}
		String name = local(localName, qName);
		m_Handler.startElement("", name, name, plain);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		String name = local(localName, qName);
		m_Handler.endElement("", name, name);
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		m_Handler.characters(ch, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
	{
		m_Handler.ignorableWhitespace(ch, start, length);
	}

	public void processingInstruction(String target, String data) throws SAXException
	{
		m_Handler.processingInstruction(target, data);
	}

	public void skippedEntity(String name) throws SAXException
	{
		m_Handler.skippedEntity(name);
	}

	/**
	 * A parser that is not namespace-aware leaves localName empty, so the part of qName after the
	 * first colon is used: "rpt:page" gives "page", and "page" stays as it is.
	 */
	private static String local(String localName, String qName)
	{
		if (localName != null && localName.length() > 0)
			return localName;
		int colon = qName.indexOf(':');
		return colon < 0 ? qName : qName.substring(colon + 1);
	}

	private final ContentHandler m_Handler;
}
