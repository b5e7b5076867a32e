/*
 * Parses XML from a URL string, URL, file name or SAX InputSource with JDOM and returns it
 * converted to a W3C DOM Document. Every route ends in load(InputSource), which builds with a
 * factory whose elements cap their child element count, and the static flag set through
 * setValidate applies to all later loads.
 */
package com.alvator.wizard.datasource.xml.tree;

import com.alvator.arch.util.URLLoader;
import com.alvator.util.URLUtil;
import org.jdom.Content;
import org.jdom.DefaultJDOMFactory;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Parent;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class XMLDocumentLoader {
	/*
	 * Maximum number of child elements kept per element; once reached,
	 * each further child replaces the last one.
	 */
	private static final int MAX_CHILD_ELEMENTS = 500;

	private static boolean m_Validate;

	/**
	 * Strings URLUtil accepts as URLs are opened through URLLoader; anything else is passed to the
	 * parser as a system id.
	 */
	public static Document getXMLDocument(String path) throws IOException {
		if (URLUtil.isURL(path))
			return loadURL(path);
		return load(path);
	}
	
	public static Document loadURL(String path) throws IOException {
		InputStream stream = URLLoader.getInputStream(path);
		try {
			InputSource inputSource = new InputSource(stream);
			inputSource.setSystemId(path.toString());
			return load(inputSource);
		} finally {
			if (stream != null)
				stream.close();
		}
	}

  public static Document load(URL url) throws IOException {
		InputStream stream = url.openStream();
		try {
			InputSource inputSource = new InputSource(stream);
			inputSource.setSystemId(url.toString());
			return load(inputSource);
		} finally {
			if (stream != null)
				stream.close();
		}
  }

	public static Document load(String fileName) throws IOException {
		return load(new InputSource(fileName));
	}
	
	
  public static Document load(InputSource inputSource) throws IOException {
		try {
			SAXBuilder builder = new SAXBuilder(m_Validate);
			// External general and parameter entities are turned off, so the parser does not read
			// other resources named inside the document.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFactory(new ShortFactory());
			// The builder is created per call, so a change to m_Validate takes effect at the next
			// load.
			org.jdom.Document document = builder.build(inputSource);
			return new DOMOutputter().output(document);
		} catch (Exception ex) {
			// Any failure, parse error or otherwise, is rethrown as an IOException with the
			// original as its cause.
			IOException ioe = new IOException("load Exception: " + ex);
			ioe.initCause(ex);
			throw(ioe);
		}
  }

	public static void setValidate(boolean b) {
		m_Validate = b;
	}

	private static class ShortElement extends Element {
		public ShortElement(String name) {
			super(name);
		}
			
		public ShortElement(String name, String uri) {
			super(name, uri);
		}
			
		public ShortElement(String name, String prefix, String uri) {
			super(name, prefix, uri);
		}

		public ShortElement(String name, Namespace ns) {
			super(name, ns);
		}
			
		/**
		 * Only element children count toward the limit; with 500 already present, the 500th is
		 * removed and the new one appended, so the count stays at 500.
		 */
		public Parent addContent(Element child) {
			List v = getChildren();
			if (v.size() == MAX_CHILD_ELEMENTS)
				removeContent((Content)v.get(MAX_CHILD_ELEMENTS - 1));
			return super.addContent(child);
		}

		/**
		 * Element content added through this generic overload is routed to the capped overload, so
		 * it is limited too.
		 */
		public Element addContent(Content child) {
			if (child instanceof Element)
				return (Element)addContent((Element)child);
			return super.addContent(child);
		}
	}

	private static class ShortFactory extends DefaultJDOMFactory {
		public Element element(String name, Namespace ns) {
			return new ShortElement(name, ns);
		}
			
		public Element element(String name, String prefix, String uri) {
			return new ShortElement(name, prefix, uri);
		}
			
		public Element element(String name, String uri) {
			return new ShortElement(name, uri);
		}
			
		public Element element(String name) {
			return new ShortElement(name);
		}
	}
}
