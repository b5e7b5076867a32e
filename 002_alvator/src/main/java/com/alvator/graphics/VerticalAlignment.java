package com.alvator.graphics;

/** Vertical alignment of content: Top, Center or Bottom. */
public class VerticalAlignment
{
    public static final VerticalAlignment TOP    = new VerticalAlignment("Top");
    public static final VerticalAlignment CENTER = new VerticalAlignment("Center");
    public static final VerticalAlignment BOTTOM = new VerticalAlignment("Bottom");

    private static final VerticalAlignment[] ALL = { TOP, CENTER, BOTTOM };

    private VerticalAlignment(final String name)
    {
        m_Name = name;
    }

    /** @return the alignment of that name (any case, "Middle" for Center); TOP for null or unknown names. */
    public static VerticalAlignment get(final String name)
    {
        if (name != null)
        {
            if ("Middle".equalsIgnoreCase(name.trim()))
                return CENTER;
            for (final VerticalAlignment a : ALL)
                if (a.m_Name.equalsIgnoreCase(name.trim()))
                    return a;
        }
        return TOP;
    }

    public String getName()   { return m_Name; }
    public String toString()  { return m_Name; }

    private final String m_Name;
}
