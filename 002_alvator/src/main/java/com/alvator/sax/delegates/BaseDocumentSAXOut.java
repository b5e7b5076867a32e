/*
 * Writes a JDOM document into a SAX stream that AbstractSAXOut already has open, so the document
 * appears as an element nested where output is called.
 */
package com.alvator.sax.delegates;

import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBaseSAXOut;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.output.SAXOutputter;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/** Writes a JDOM document's root element inline (without its own document events). */
public class BaseDocumentSAXOut implements IBaseSAXOut
{
    public void output(final AbstractSAXOut out, final Object value) throws SAXException
    {
        final ContentHandler target = out.getContentHandler();
        // Drops the nested document's start and end events, which would otherwise reach the
        // handler inside the outer document.
        final XMLFilterImpl inline = new XMLFilterImpl()
        {
            public void startDocument() { }
            public void endDocument() { }
        };
        inline.setContentHandler(target);
        try
        {
            // The value must be a JDOM Document, or the cast fails.
            new SAXOutputter(inline).output((Document) value);
        }
        catch (JDOMException ex)
        {
            throw new SAXException(ex);
        }
    }
}
