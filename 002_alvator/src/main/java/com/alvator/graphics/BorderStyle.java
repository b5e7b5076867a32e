package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Stroke;

/** How a border or line is drawn: None, Solid, Dashed, Dotted or Double. */
public class BorderStyle
{
    public static final BorderStyle NONE   = new BorderStyle("None");
    public static final BorderStyle SOLID  = new BorderStyle("Solid");
    public static final BorderStyle DASHED = new BorderStyle("Dashed");
    public static final BorderStyle DOTTED = new BorderStyle("Dotted");
    public static final BorderStyle DOUBLE = new BorderStyle("Double");

    private static final BorderStyle[] ALL = { NONE, SOLID, DASHED, DOTTED, DOUBLE };

    private BorderStyle(final String name)
    {
        m_Name = name;
    }

    /** @return the style of that name (any case); NONE for null, empty or unknown names. */
    public static BorderStyle get(final String name)
    {
        if (name != null)
            for (final BorderStyle s : ALL)
                if (s.m_Name.equalsIgnoreCase(name.trim()))
                    return s;
        return NONE;
    }

    public String getName()
    {
        return m_Name;
    }

    /** @return the stroke for a line of this style and width (a double line is drawn as two thirds). */
    public Stroke getStroke(final float width)
    {
        final float w = Math.max(width, 1f);
        if (this == DASHED)
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 3 * w, 2 * w }, 0f);
        if (this == DOTTED)
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { w, w }, 0f);
        if (this == DOUBLE)
            return new BasicStroke(Math.max(w / 3f, 1f));
        return new BasicStroke(w);
    }

    public String toString()
    {
        return m_Name;
    }

    private final String m_Name;
}
