package com.alvator.sax;

import org.xml.sax.helpers.DefaultHandler;

/** A SAX handler that builds one object from the events it receives. */
public abstract class BasicSAXDelegate extends DefaultHandler
{
    /** @return the object built from the parsed document, or null. */
    public abstract Object getObject();
}
