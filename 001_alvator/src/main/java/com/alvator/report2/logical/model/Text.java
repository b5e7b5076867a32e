/*
 * Holds a text element's string and font settings, with defaults (SansSerif, 10 points, black,
 * Left) that the setters keep when given null, empty or non-positive values.
 */
package com.alvator.report2.logical.model;

import java.awt.Color;
import java.awt.Font;

/** Text in a box: one line per line break, aligned left, center or right. */
public class Text extends LogicalElement
{
    public String getText () {return m_Text;}
    /**
     * Null becomes the empty string, so callers such as Page.getTextsInReadingOrder can call
     * length() without a null check.
     */
    public void setText (String text) {m_Text = text == null ? "" : text;}
    public String getFontName () {return m_FontName;}
    public void setFontName (String name) {if (name != null && name.length () > 0) m_FontName = name;}
    /** The font size in points. */
    public int getFontSize () {return m_FontSize;}
    /**
     * Sizes of zero or less are ignored, so the previous size, 10 by default, stays.
     */
    public void setFontSize (int size) {if (size > 0) m_FontSize = size;}
    public boolean isBold () {return m_Bold;}
    public void setBold (boolean b) {m_Bold = b;}
    public boolean isItalic () {return m_Italic;}
    public void setItalic (boolean b) {m_Italic = b;}
    public Color getColor () {return m_Color;}
    public void setColor (Color c) {if (c != null) m_Color = c;}
    /** "Left", "Center" or "Right". */
    public String getAlign () {return m_Align;}
    public void setAlign (String align) {if (align != null && align.length () > 0) m_Align = align;}

    /**
     * Bold and italic give Font.BOLD | Font.ITALIC, and neither gives Font.PLAIN (0).
     */
    public int getFontStyle ()
        {return (m_Bold ? Font.BOLD : 0) | (m_Italic ? Font.ITALIC : 0);}

    public String getKind ()
        {return "text";}

    private String m_Text = "";
    private String m_FontName = "SansSerif";
    private int m_FontSize = 10;
    private boolean m_Bold;
    private boolean m_Italic;
    private Color m_Color = Color.black;
    private String m_Align = "Left";
}
