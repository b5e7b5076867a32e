/*
 * An XMLReader that stores features, properties and handlers. On each parse it builds a new JAXP
 * parser from them and feeds that parser's events through the inner handler DH. DH reads the
 * handler fields at each callback, so changing a handler takes effect on the next event. Of the
 * stored features, only namespaces, validation and the two external-entity features reach the
 * parser factory; every stored property is set on each new parser.
 */
package com.alvator.xml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParser implements XMLReader {
	/**
	 * Does no work, so it never throws the exceptions it declares.
	 */
	public SAXParser() throws SAXException, ParserConfigurationException {
	}

	/**
	 * A name that was never set returns false instead of throwing. This means namespace awareness
	 * and validation stay off unless they are set explicitly.
	 */
	public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
		Boolean b = m_Features.get(name);
		return (b == null) ? false : b.equals(Boolean.TRUE);
	}

	/**
	 * Any name is accepted, and a later call replaces the earlier value.
	 */
	public void setFeature(String name, boolean val) throws SAXNotRecognizedException, SAXNotSupportedException {
		m_Features.put(name, (val) ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * A property that was never set returns null.
	 */
	public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
		return m_Properties.get(name);
	}

	/**
	 * Names are not checked here. An unsupported name fails in buildParser during the next parse,
	 * when the parser rejects it.
	 */
	public void setProperty(String name, Object val) throws SAXNotRecognizedException, SAXNotSupportedException {
		m_Properties.put(name, val);
	}

	/**
	 * May be null, in which case DH returns null and the parser resolves entities itself.
	 */
	public void setEntityResolver(EntityResolver er) {
		m_EntityResolver = er;
	}

	public EntityResolver getEntityResolver() {
		return m_EntityResolver;
	}

	public void setDTDHandler(DTDHandler dh) {
		m_DTDHandler = dh;
	}

	public DTDHandler getDTDHandler() {
		return m_DTDHandler;
	}

	public void setContentHandler(ContentHandler ch) {
		m_ContentHandler = ch;
	}

	public ContentHandler getContentHandler() {
		return m_ContentHandler;
	}

	/**
	 * With no error handler, errors and warnings are dropped and fatal errors are thrown.
	 */
	public void setErrorHandler(ErrorHandler eh) {
		m_ErrorHandler = eh;
	}

	public ErrorHandler getErrorHandler() {
		return m_ErrorHandler;
	}

	public void parse(InputSource is) throws IOException, SAXException {
		try {
			// Content and DTD callbacks forward to their handlers without a null check. The content
			// and DTD handlers must be set before parse, or the first matching event throws.
			buildParser().parse(is, new DH());
		} catch (ParserConfigurationException pce) {
			// The configuration failure is kept as the cause, so callers deal with only
			// IOException and SAXException.
			throw new SAXException("ParserConfigurationException: " + pce, pce);
		}
	}

	public void parse(String systemId) throws IOException, SAXException {
		try {
			// Same as the InputSource form, except the document is read from a system id.
			buildParser().parse(systemId, new DH());
		} catch (ParserConfigurationException pce) {
			throw new SAXException("ParserConfigurationException: " + pce, pce);
		}
	}

	private javax.xml.parsers.SAXParser buildParser() throws ParserConfigurationException, SAXException {
		// A new factory is built on every parse, so feature changes made between parses take
		// effect.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(getFeature("http://xml.org/sax/features/namespaces"));
		spf.setValidating(getFeature("http://xml.org/sax/features/validation"));
		// The two entity features are passed on only if they were set; otherwise the factory keeps
		// its default.
		applyStoredFeature(spf, "http://xml.org/sax/features/external-general-entities");
		applyStoredFeature(spf, "http://xml.org/sax/features/external-parameter-entities");
		javax.xml.parsers.SAXParser rv = spf.newSAXParser();
		for (String name : m_Properties.keySet()) rv.setProperty(name, m_Properties.get(name));
		return rv;
	}

	/**
	 * The factory may reject a name it does not support, which makes the parse fail before it
	 * starts.
	 */
	private void applyStoredFeature(SAXParserFactory spf, String name) throws ParserConfigurationException, SAXException {
		Boolean b = m_Features.get(name);
		if (b != null) spf.setFeature(name, b.booleanValue());
	}

	/**
	 * Stored features and properties. These are kept until replaced and are never cleared.
	 */
	Map<String, Boolean> m_Features = new HashMap<String, Boolean>();
	Map<String, Object> m_Properties = new HashMap<String, Object>();
	EntityResolver m_EntityResolver;
	ErrorHandler m_ErrorHandler;
	ContentHandler m_ContentHandler;
	DTDHandler m_DTDHandler;

	/**
	 * Bridges the JAXP parser to this reader's handlers. Content and DTD events are forwarded
	 * directly, and resolver and error events have their own null handling.
	 */
	private class DH extends DefaultHandler {
		public void characters(char[] ch, int start, int length) throws SAXException {
			m_ContentHandler.characters(ch, start, length);
		}

		public void endDocument() throws SAXException {
			m_ContentHandler.endDocument();
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			m_ContentHandler.endElement(uri, localName, qName);
		}

		public void endPrefixMapping(String prefix) throws SAXException {
			m_ContentHandler.endPrefixMapping(prefix);
		}

		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
			m_ContentHandler.ignorableWhitespace(ch, start, length);
		}

		public void processingInstruction(String target, String data) throws SAXException {
			m_ContentHandler.processingInstruction(target, data);
		}

		public void setDocumentLocator(Locator locator) {
			m_ContentHandler.setDocumentLocator(locator);
		}

		public void skippedEntity(String name) throws SAXException {
			m_ContentHandler.skippedEntity(name);
		}

		public void startDocument() throws SAXException {
			m_ContentHandler.startDocument();
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			m_ContentHandler.startElement(uri, localName, qName, atts);
		}

		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			m_ContentHandler.startPrefixMapping(prefix, uri);
		}

		public void notationDecl(String name, String publicId, String systemId) throws SAXException {
			m_DTDHandler.notationDecl(name, publicId, systemId);
		}

		public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException {
			m_DTDHandler.unparsedEntityDecl(name, publicId, systemId, notationName);
		}

		/**
		 * Any exception from the resolver, including an IOException or a SAXException, is wrapped
		 * in a new SAXException with the original as its cause.
		 */
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
			if (m_EntityResolver == null) return null;
			try {
				return m_EntityResolver.resolveEntity(publicId, systemId);
			} catch (Exception e) {
				throw new SAXException("resolveEntity exception: " + e.getMessage(), e);
			}
		}

		/**
		 * Without a handler, a recoverable error is ignored and parsing continues.
		 */
		public void error(SAXParseException spe) throws SAXException {
			if (m_ErrorHandler != null) m_ErrorHandler.error(spe);
		}

		public void fatalError(SAXParseException spe) throws SAXException {
			// Without a handler, a fatal error is rethrown and ends the parse. With a handler,
			// that handler decides whether to throw.
			if (m_ErrorHandler == null) throw spe;
			m_ErrorHandler.fatalError(spe);
		}

		public void warning(SAXParseException spe) throws SAXException {
			if (m_ErrorHandler != null) m_ErrorHandler.warning(spe);
		}
	}
}
