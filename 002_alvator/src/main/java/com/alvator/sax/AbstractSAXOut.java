package com.alvator.sax;

import java.util.Map;

import org.jdom.Namespace;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an object as a SAX document: beans through the outputter found for their tag, other
 * values through the outputter found for their class. All elements are in the given namespace,
 * declared as the default one on the root element. Construction does the writing.
 */
public abstract class AbstractSAXOut
{
    protected AbstractSAXOut(final ContentHandler ch, final Object content, final boolean omitJDOMDeserializerTag, final Namespace ns)
    {
        m_Handler = ch;
        m_Namespace = ns == null ? Namespace.NO_NAMESPACE : ns;
        try
        {
            ch.startDocument();
            ch.startPrefixMapping("", m_Namespace.getURI());
            writeObject(content);
            ch.endPrefixMapping("");
            ch.endDocument();
        }
        catch (SAXException ex)
        {
            throw new IllegalStateException("Cannot write " + content + ": " + ex.getMessage(), ex);
        }
    }

    /** @return the outputter for the bean, or null if there is none. */
    protected abstract IBeanSAXOut lookupBeanOutputter(IBean bean);

    /** @return the outputter for a plain value, or null if there is none. */
    protected abstract IBaseSAXOut lookupBaseOutputter(Object value);

    /** Writes a bean or plain value. */
    public void writeObject(final Object o) throws SAXException
    {
        if (o == null)
            return;
        if (o instanceof IBean)
        {
            final IBeanSAXOut bo = lookupBeanOutputter((IBean) o);
            if (bo == null)
                throw new SAXException("No outputter for <" + ((IBean) o).getTagName() + ">");
            bo.output(this, (IBean) o);
        }
        else
        {
            final IBaseSAXOut bo = lookupBaseOutputter(o);
            if (bo == null)
                throw new SAXException("No outputter for " + o.getClass().getName());
            bo.output(this, o);
        }
    }

    public void startElement(final String tag, final Map<String, String> attributes) throws SAXException
    {
        final AttributesImpl atts = new AttributesImpl();
        if (attributes != null)
            for (final Map.Entry<String, String> e : attributes.entrySet())
                atts.addAttribute("", e.getKey(), e.getKey(), "CDATA", e.getValue());
        m_Handler.startElement(m_Namespace.getURI(), tag, tag, atts);
    }

    public void endElement(final String tag) throws SAXException
    {
        m_Handler.endElement(m_Namespace.getURI(), tag, tag);
    }

    public void characters(final String text) throws SAXException
    {
        if (text != null && !text.isEmpty())
            m_Handler.characters(text.toCharArray(), 0, text.length());
    }

    public ContentHandler getContentHandler()  { return m_Handler; }
    public Namespace getNamespace()            { return m_Namespace; }

    private final ContentHandler m_Handler;
    private final Namespace m_Namespace;
}
