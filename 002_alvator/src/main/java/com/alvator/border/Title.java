/*
 * Draws a single line of title text inside a border's rectangle. Every setting is kept as a string
 * and resolved through the callback only at paint time, so text, position, font, colour and
 * alignment can all depend on substituted values. paint builds an attributed string from the font
 * and flags, turns x and y into pixels relative to the rectangle, adjusts x for alignment, and
 * draws at the baseline.
 */
package com.alvator.border;

import com.alvator.data2.ArgumentMap;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

public class Title {

    public void setX(String m_X) {
        this.m_X = m_X;
    }

    public void setY(String m_Y) {
        this.m_Y = m_Y;
    }

    /**
     * The font, colour and alignment setters ignore null so the field defaults survive; setX,
     * setY, setText and setCallback store null as given.
     */
    public void setFontName(String m_FontName) {
        if (m_FontName != null) {
            this.m_FontName = m_FontName;
        }
    }

    public void setFontSize(String m_FontSize) {
        if (m_FontSize != null) {
            this.m_FontSize = m_FontSize;
        }
    }

    public void setFontBold(String m_IsFontBold) {
        if (m_IsFontBold != null) {
            this.m_IsFontBold = m_IsFontBold;
        }
    }

    public void setFontItalic(String m_IsFontItalic) {
        if (m_IsFontItalic != null) {
            this.m_IsFontItalic = m_IsFontItalic;
        }
    }

    public void setFontUnderline(String m_IsFontUnderline) {
        if (m_IsFontUnderline != null) {
            this.m_IsFontUnderline = m_IsFontUnderline;
        }
    }

    public void setFontStrikethrough(String m_IsFontStrikethrough) {
        if (m_IsFontStrikethrough != null) {
            this.m_IsFontStrikethrough = m_IsFontStrikethrough;
        }
    }

    public void setFontColor(String m_FontColor) {
        if (m_FontColor != null) {
            this.m_FontColor = m_FontColor;
        }
    }

    public void setTextAlign(String m_TextAlign) {
        if (m_TextAlign != null) {
            this.m_TextAlign = m_TextAlign;
        }
    }

    public void setCallback(ArgumentMap.ICallback m_Callback) {
        this.m_Callback = m_Callback;
    }

    public void setText(String m_Text) {
        this.m_Text = m_Text;
    }

    /**
     * Painting stops early when the substituted text is empty by StringUtil's test. x and y are
     * offsets from the top-left of bounds, with y marking the top of the text.
     */
    public void paint(Graphics2D g, Rectangle bounds) {
        if (StringUtil.isEmpty(substitute(m_Text))) return;
        // An unknown colour name falls back to black.
        Color c = StandardColor.lookup(substitute(m_FontColor), Color.black);
        AttributedString as = new AttributedString(substitute(m_Text));
        as.addAttribute(TextAttribute.FONT, buildFont());
        as.addAttribute(TextAttribute.FOREGROUND, c);
        boolean underline = getBoolean(m_IsFontUnderline);
        boolean strikethrough = getBoolean(m_IsFontStrikethrough);
        if (underline) as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (strikethrough) as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        int x = getInt(m_X, bounds.width);
        int y = getInt(m_Y, bounds.height);
        TextLayout textLayout = new TextLayout(as.getIterator(), g.getFontRenderContext());
        // Alignment names are matched exactly, so anything other than Center or Right, including
        // Left, keeps x as the left edge. With Center, an x of 0 centres the text in the width:
        // 200 wide with an 80 advance gives 60. Any other x under Center is the text's midpoint,
        // and under Right it is the text's right edge.
        if ("Center".equals(substitute(m_TextAlign))) {
            if (x == 0) {
                int widthTxt = (int)textLayout.getAdvance();
                x = (bounds.width - widthTxt) / 2;
            }
            else x = (int)(x - (textLayout.getAdvance() / 2.0f));
        }
        else if ("Right".equals(substitute(m_TextAlign))) {
            x = (int)(x - textLayout.getAdvance());
        }
        // Adding the ascent plus one pixel moves y from the top of the text to its baseline, which
        // drawString expects.
        y = (int)(y + (textLayout.getAscent() + 1));
        g.drawString(as.getIterator(), bounds.x+x, bounds.y+y);
    }

    /**
     * Turns a position into pixels within max. A trailing % scales by max, and a negative result
     * counts back from max. With max 200, 50% gives 100, -10 gives 190, and -10% gives -20 and
     * then 180. Null or unparsable text gives 0, and percentages use integer division.
     */
    protected int getInt(String value, int max) {
        String strValue = substitute(value);
        boolean isPercent = false;
        if (strValue == null) return (0);
        strValue = strValue.trim();
        if (strValue.endsWith("%")) {
            strValue = strValue.substring(0, strValue.length()-1);
            isPercent = true;
        }
        int i = 0;
        try {
            i = Integer.parseInt(strValue);
        }
        catch (NumberFormatException ex) {
        }
        if (isPercent) i = i * max / 100;
        if (i < 0) i = max + i;
        return (i);
    }

    /**
     * Only Yes, in any letter case, counts as true.
     */
    protected boolean getBoolean(String value) {
        return ("Yes".equalsIgnoreCase(substitute(value)));
    }

    /**
     * A size that is missing or not a whole number falls back to 12, since Integer.parseInt throws
     * NumberFormatException for null as well.
     */
    protected Font buildFont() {
        boolean isBold = "Yes".equalsIgnoreCase(substitute(m_IsFontBold));
        boolean isItalic = "Yes".equalsIgnoreCase(substitute(m_IsFontItalic));
        int style = Font.PLAIN;
        if (isBold) style |= Font.BOLD;
        if (isItalic) style |= Font.ITALIC;
        int size = 12;
        try {
            size = Integer.parseInt(substitute(m_FontSize));
        }
        catch (NumberFormatException ex) {
        }
        return (new Font(substitute(m_FontName), style, size));
    }

    /**
     * Without a callback, values are used exactly as stored.
     */
    protected String substitute(String value) {
        if (m_Callback == null) return (value);
        else return (ArgumentMap.substitute(value, m_Callback));
    }

    /**
     * These defaults apply when an attribute is never set. getTitle passes null for a missing x or
     * y, which replaces these two.
     */
    private String m_X = "6";
    private String m_Y = "2";
    private String m_FontName = "Arial";
    private String m_FontSize = "12";
    private String m_IsFontBold = "No";
    private String m_IsFontItalic = "No";
    private String m_IsFontUnderline = "No";
    private String m_IsFontStrikethrough = "No";
    private String m_FontColor = "Black";
    private String m_TextAlign = "Left";
    private String m_Text;
    private ArgumentMap.ICallback m_Callback;

}
