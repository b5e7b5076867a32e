/*
 * Writes any value's toString() as text at the current position.
 */
package com.alvator.sax.delegates;

import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBaseSAXOut;

import org.xml.sax.SAXException;

/** Writes a string as character data. */
public class BaseStringSAXOut implements IBaseSAXOut
{
    public void output(final AbstractSAXOut out, final Object value) throws SAXException
    {
        // Empty text produces no event, since AbstractSAXOut.characters skips it.
        out.characters(value.toString());
    }
}
