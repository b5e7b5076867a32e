/*
 * Writes one RawBean through AbstractSAXOut: the start tag with its attributes, the body text,
 * then each child entry in order. Runs of entries that share a wrapper name go inside one wrapper
 * element, and nested beans and documents go back through out.writeObject.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;

import java.util.List;
import java.util.Objects;

import org.xml.sax.SAXException;

/**
 * Writes a bean of the report model: its tag with the values as attributes, then its text, then
 * its child beans (and XML documents) grouped in their wrapper elements.
 */
public class BeanSAXOut implements IBeanSAXOut
{
    public BeanSAXOut()
    {
        this("*");
    }

    protected BeanSAXOut(final String tagName)
    {
        m_TagName = tagName;
    }

    public String getTagName()
    {
        return m_TagName;
    }

    public void output(final AbstractSAXOut out, final IBean bean) throws SAXException
    {
        final RawBean b = (RawBean) bean;
        out.startElement(b.getTagName(), b.getAttributes());
        out.characters(b.getBodyText());
        String open = null;
        final List<Object[]> entries = b.getChildEntries();
        for (final Object[] e : entries)
        {
            String wrapper = (String) e[0];
            // A bean whose wrapper name equals its own tag and is not a list is written bare, the
            // form BeanSAX reads as a bean directly inside a bean.
            if (e[1] instanceof RawBean && Objects.equals(wrapper, ((RawBean) e[1]).getTagName()) && !b.hasList(wrapper))
                wrapper = null;
            // A wrapper opens only when the name changes, so entries ("a",x), ("a",y), (null,z)
            // give <a>x y</a> z, while ("a",x), ("b",y), ("a",z) open <a> twice.
            if (!Objects.equals(open, wrapper))
            {
                if (open != null)
                    out.endElement(open);
                if (wrapper != null)
                    out.startElement(wrapper, null);
                open = wrapper;
            }
            out.writeObject(e[1]);
        }
        // Closes the last open wrapper before the bean's end tag.
        if (open != null)
            out.endElement(open);
        out.endElement(b.getTagName());
    }

    private final String m_TagName;
}
