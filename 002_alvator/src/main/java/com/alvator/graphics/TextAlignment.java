package com.alvator.graphics;

/** Horizontal alignment of text: Left, Center, Right or Justify. */
public class TextAlignment
{
    public static final TextAlignment LEFT    = new TextAlignment("Left");
    public static final TextAlignment CENTER  = new TextAlignment("Center");
    public static final TextAlignment RIGHT   = new TextAlignment("Right");
    public static final TextAlignment JUSTIFY = new TextAlignment("Justify");

    private static final TextAlignment[] ALL = { LEFT, CENTER, RIGHT, JUSTIFY };

    private TextAlignment(final String name)
    {
        m_Name = name;
    }

    /** @return the alignment of that name (any case); LEFT for null or unknown names. */
    public static TextAlignment get(final String name)
    {
        if (name != null)
            for (final TextAlignment a : ALL)
                if (a.m_Name.equalsIgnoreCase(name.trim()))
                    return a;
        return LEFT;
    }

    public String getName()   { return m_Name; }
    public String toString()  { return m_Name; }

    private final String m_Name;
}
