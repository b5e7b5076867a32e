package com.alvator.graphics.font;

/** A font of the report model: name, bold, italic and size in twentieths of a point. */
public class Font
{
    public Font(final String name, final boolean bold, final boolean italic, final int size)
    {
        m_Name = name == null ? "SansSerif" : name;
        m_Bold = bold;
        m_Italic = italic;
        m_Size = size;
    }

    public String getName()     { return m_Name; }
    public boolean isBold()     { return m_Bold; }
    public boolean isItalic()   { return m_Italic; }
    /** @return the size in twentieths of a point. */
    public int getSize()        { return m_Size; }

    /** @return the AWT font at 20 times the point size, for drawing in twips. */
    public static java.awt.Font getAWTFont20(final Font f)
    {
        final int style = (f.m_Bold ? java.awt.Font.BOLD : 0) | (f.m_Italic ? java.awt.Font.ITALIC : 0);
        return new java.awt.Font(f.m_Name, style, 1).deriveFont((float) f.m_Size);
    }

    private final String m_Name;
    private final boolean m_Bold;
    private final boolean m_Italic;
    private final int m_Size;
}
