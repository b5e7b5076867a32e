/*
 * Writes a java.awt.Rectangle as an empty element: for example, (1, 2, 30, 40) becomes <rectangle
 * x="1" y="2" width="30" height="40"/>.
 */
package com.alvator.sax.delegates;

import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBaseSAXOut;

import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/** Writes a rectangle as an empty "rectangle" element with x, y, width and height. */
public class BaseRectangleSAXOut implements IBaseSAXOut
{
    public void output(final AbstractSAXOut out, final Object value) throws SAXException
    {
        // The value must be a Rectangle, or the cast fails.
        final Rectangle r = (Rectangle) value;
        // Insertion order keeps the attributes in the order x, y, width, height.
        final Map<String, String> atts = new LinkedHashMap<String, String>();
        atts.put("x", Integer.toString(r.x));
        atts.put("y", Integer.toString(r.y));
        atts.put("width", Integer.toString(r.width));
        atts.put("height", Integer.toString(r.height));
        out.startElement("rectangle", atts);
        out.endElement("rectangle");
    }
}
