/*
 * Filters the SAX events of one document before a delegate builds an object from them. Events pass
 * straight through until the root element turns out to be "encrypted"; from then on only its
 * character data is kept. At endDocument that text is Base64-decoded, gunzipped and parsed by a
 * new parser whose events go directly to the delegate, so getObject returns what the inner
 * document built.
 */
package com.alvator.sax.delegates;

import com.alvator.sax.BasicSAXDelegate;
import com.alvator.sax.EncryptedBean;
import com.alvator.util.base64.Base64Decoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Passes a document on to its delegate, unless the document is an "encrypted" element: then its
 * text (gzip+Base64 of the real document) is unpacked and the real document is parsed by the
 * delegate.
 */
public class EncryptedSAX extends BasicSAXDelegate
{
    public EncryptedSAX(final BasicSAXDelegate delegate)
    {
        m_Delegate = delegate;
    }

    public Object getObject()
    {
        return m_Delegate.getObject();
    }

    public void startDocument() throws SAXException
    {
        // Reset for each document, so one filter can parse several in turn.
        m_Depth = 0;
        m_Encrypted = false;
        m_Text.setLength(0);
        // Sent before the root is known; for an encrypted document, the inner parse sends the
        // delegate a second startDocument and its only endDocument.
        m_Delegate.startDocument();
    }

    public void endDocument() throws SAXException
    {
        if (m_Encrypted)
            parseInner();
        else
            m_Delegate.endDocument();
    }

    public void startPrefixMapping(final String prefix, final String uri) throws SAXException
    {
        // Mappings declared on the root arrive before its startElement, so they still pass; the
        // matching end mappings do not.
        if (!m_Encrypted)
            m_Delegate.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(final String prefix) throws SAXException
    {
        if (!m_Encrypted)
            m_Delegate.endPrefixMapping(prefix);
    }

    public void startElement(final String uri, final String localName, final String qName, final Attributes atts) throws SAXException
    {
        // Without a local name, the prefix is cut from qName: "x:encrypted" gives "encrypted", and
        // a name without ':' stays whole because indexOf returns -1.
        final String name = localName == null || localName.isEmpty() ? qName.substring(qName.indexOf(':') + 1) : localName;
        // Only the root, seen at depth 0, can switch the filter on; the depth counts every element
        // either way.
        if (m_Depth++ == 0 && EncryptedBean.TAG.equals(name))
            m_Encrypted = true;
        if (!m_Encrypted)
            m_Delegate.startElement(uri, localName, qName, atts);
    }

    public void endElement(final String uri, final String localName, final String qName) throws SAXException
    {
        m_Depth--;
        if (!m_Encrypted)
            m_Delegate.endElement(uri, localName, qName);
    }

    public void characters(final char[] ch, final int start, final int length) throws SAXException
    {
        if (m_Encrypted)
            m_Text.append(ch, start, length);
        else
            m_Delegate.characters(ch, start, length);
    }

    public void ignorableWhitespace(final char[] ch, final int start, final int length) throws SAXException
    {
        if (!m_Encrypted)
            m_Delegate.ignorableWhitespace(ch, start, length);
    }

    private void parseInner() throws SAXException
    {
        try
        {
            // Whitespace around the Base64 text, such as line breaks, is trimmed before decoding.
            final byte[] zipped = Base64Decoder.decode(m_Text.toString().trim());
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped)))
            {
                // The delegate receives the inner document's complete event stream, from
                // startDocument to endDocument.
                factory.newSAXParser().parse(in, m_Delegate);
            }
        }
        catch (IOException | ParserConfigurationException | IllegalArgumentException ex)
        {
            throw new SAXException("Cannot read encrypted content: " + ex, ex);
        }
    }

    private final BasicSAXDelegate m_Delegate;
    private final StringBuilder m_Text = new StringBuilder();
    private int m_Depth;
    private boolean m_Encrypted;
}
