package com.alvator.sax;

import org.xml.sax.SAXException;

/** Writes a plain value (string, point, rectangle, document...) as SAX events. */
public interface IBaseSAXOut
{
    void output(AbstractSAXOut out, Object value) throws SAXException;
}
