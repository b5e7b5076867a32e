package com.alvator.sax;

import org.xml.sax.SAXException;

/** Writes one kind of bean as SAX events. */
public interface IBeanSAXOut
{
    /** @return the tag (or tags separated by '|') this outputter writes. */
    String getTagName();

    void output(AbstractSAXOut out, IBean bean) throws SAXException;
}
