/*
 * Writes a java.awt.Point as an empty element: for example, (3, 4) becomes <point x="3" y="4"/>.
 */
package com.alvator.sax.delegates;

import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBaseSAXOut;

import java.awt.Point;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/** Writes a point as an empty "point" element with x and y. */
public class BasePointSAXOut implements IBaseSAXOut
{
    public void output(final AbstractSAXOut out, final Object value) throws SAXException
    {
        // The value must be a Point, or the cast fails.
        final Point p = (Point) value;
        // Insertion order is kept, so x is always written before y.
        final Map<String, String> atts = new LinkedHashMap<String, String>();
        atts.put("x", Integer.toString(p.x));
        atts.put("y", Integer.toString(p.y));
        out.startElement("point", atts);
        out.endElement("point");
    }
}
