/*
 * Fills in XMLPageListener's writeElement with one XML element per logical element, named by its
 * kind. The element carries its bounds, its colours and the properties of its type as attributes,
 * and a text's content as character data.
 */
package com.alvator.report2.engine;

import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Line;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Text;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;

/** Writes the logical tree: every element of every page with its kind and all its properties. */
public class LogicalPageListener extends XMLPageListener
{
    public LogicalPageListener (Result result)
        {super (result);}

    protected void writeElement (LogicalElement e) throws XMLStreamException
    {
        m_W.writeStartElement (e.getKind ());
        bounds (e);
        attr ("background", hex (e.getBackground ()));
        attr ("border-color", hex (e.getBorderColor ()));
        // A border width is written only together with a border colour, the only case in which
        // EyeRenderer draws a box border.
        if (e.getBorderColor () != null)
            {attr ("border-width", String.valueOf (e.getBorderWidth ()));}
        if (e instanceof Text)
        {
            Text t = (Text) e;
            attr ("font-name", t.getFontName ());
            attr ("font-size", String.valueOf (t.getFontSize ()));
            attr ("bold", String.valueOf (t.isBold ()));
            attr ("italic", String.valueOf (t.isItalic ()));
            attr ("color", hex (t.getColor ()));
            attr ("align", t.getAlign ());
            // The StAX writer escapes markup characters in the text.
            m_W.writeCharacters (t.getText ());
        }
        else if (e instanceof Image)
            {attr ("picture", ((Image) e).getPicture ());}
        else if (e instanceof Line)
        {
            Line l = (Line) e;
            attr ("x1", String.valueOf (l.getX1 ())); attr ("y1", String.valueOf (l.getY1 ()));
            attr ("x2", String.valueOf (l.getX2 ())); attr ("y2", String.valueOf (l.getY2 ()));
        }
        m_W.writeEndElement ();
    }

    /**
     * Drops the alpha byte and pads to six hex digits, so opaque red, 0xFFFF0000, gives #FF0000. A
     * null colour gives null.
     */
    static String hex (Color c)
        {return c == null ? null : String.format ("#%06X", c.getRGB () & 0xffffff);}
}
