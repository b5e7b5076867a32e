package com.alvator.graphics;

/** How glyphs stand in vertical text: Auto, Inline (turned with the line) or Upright. */
public class GlyphOrientation
{
    public static final GlyphOrientation AUTO    = new GlyphOrientation("Auto");
    public static final GlyphOrientation INLINE  = new GlyphOrientation("Inline");
    public static final GlyphOrientation UPRIGHT = new GlyphOrientation("Upright");

    private static final GlyphOrientation[] ALL = { AUTO, INLINE, UPRIGHT };

    private GlyphOrientation(final String name)
    {
        m_Name = name;
    }

    /** @return the orientation of that name (any case); AUTO for null or unknown names. */
    public static GlyphOrientation get(final String name)
    {
        if (name != null)
            for (final GlyphOrientation o : ALL)
                if (o.m_Name.equalsIgnoreCase(name.trim()))
                    return o;
        return AUTO;
    }

    public String getName()   { return m_Name; }
    public String toString()  { return m_Name; }

    private final String m_Name;
}
