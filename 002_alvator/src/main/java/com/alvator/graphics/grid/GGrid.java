/*
 * Draws the whole grid first, then the text: draw works out boxes per line and the number of lines
 * from the rectangle and box size, outlines every box, then puts each character (or pair, in mode
 * 2) in the next box found by boxAt, starting a new line on a newline or when a line is full.
 * Without a rectangle and box size set, draw does nothing, and text beyond the last line is
 * dropped.
 */
package com.alvator.graphics.grid;

import com.alvator.graphics.GlyphOrientation;
import com.alvator.graphics.WritingMode;
import com.alvator.graphics.font.IFontMeasurer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.text.AttributedString;

/**
 * Text laid out one character per box of a grid (as on squared manuscript paper). The boxes fill
 * the rectangle in the writing mode's order; the construction colour draws the grid, and box
 * borders can be drawn above, at the sides and below each box. Grid mode 1 ("Ideograph") puts
 * every character in its own box; mode 2 lets a Latin letter or digit run share a box with the
 * next one when it fits in half a box.
 */
public class GGrid
{
    /**
     * Each side is kept at least 1, so the divisions in draw and boxAt cannot divide by zero.
     */
    public void setBoxSize(final Dimension d)            { m_Box = new Dimension(Math.max(d.width, 1), Math.max(d.height, 1)); }
    public void setConstructionColor(final Color c)      { m_Construction = c; }
    public void setFont(final Font font, final IFontMeasurer fm) { m_Font = font; m_Measurer = fm; }
    public void setFontColor(final Color c)              { m_FontColor = c == null ? Color.BLACK : c; }
    public void setFontUnderline(final boolean b)        { m_Underline = b; }
    public void setFontStrikethrough(final boolean b)    { m_Strike = b; }
    public void setGlyphOrientation(final GlyphOrientation o) { m_Glyph = o; }
    public void setGridMode(final int mode)              { m_Mode = mode; }
    public void setRectangle(final Rectangle r)          { m_Rect = new Rectangle(r); }
    public void setString(final String s)                { m_Text = s == null ? "" : s; }
    public void setWritingMode(final WritingMode m)      { m_Writing = m == null ? WritingMode.LR_TB : m; }
    public void setCharacterOffset(final int x, final int y) { m_OffX = x; m_OffY = y; }

    public void setBoxDrawing(final Color c, final boolean top, final boolean side, final boolean bottom, final int height)
    {
        m_BoxColor = c;
        m_BoxTop = top;
        m_BoxSide = side;
        m_BoxBottom = bottom;
        m_BoxHeight = height;
    }

    public void draw(final Graphics2D g)
    {
        if (m_Rect == null || m_Box == null)
            return;
        final boolean vertical = m_Writing.isVertical();
        // along: boxes per line; lines: number of lines
        final int along = Math.max(1, vertical ? m_Rect.height / m_Box.height : m_Rect.width / m_Box.width);
        final int lines = Math.max(1, vertical ? m_Rect.width / m_Box.width : m_Rect.height / m_Box.height);
        for (int line = 0; line < lines; line++)
            for (int i = 0; i < along; i++)
                drawBox(g, boxAt(line, i, vertical));
        // line and pos give the current box; pos counts boxes within the line and goes back to 0
        // on a newline or when the line is full.
        int line = 0, pos = 0;
        for (int i = 0; i < m_Text.length() && line < lines; i++)
        {
            final char ch = m_Text.charAt(i);
            if (ch == '\n')
            {
                line++;
                pos = 0;
                continue;
            }
            String cell = String.valueOf(ch);
            // In mode 2 a half-width character takes the next one into the same box when that one
            // is also half-width and not a newline, and i++ skips it. Example: "ab1" draws "ab" in
            // one box and "1" in the next.
            if (m_Mode == 2 && isHalfWidth(ch) && i + 1 < m_Text.length() && m_Text.charAt(i + 1) != '\n' && isHalfWidth(m_Text.charAt(i + 1)))
            {
                cell += m_Text.charAt(i + 1);
                i++;
            }
            drawChars(g, cell, boxAt(line, pos, vertical), vertical);
            if (++pos >= along)
            {
                pos = 0;
                line++;
            }
        }
    }

    private Rectangle boxAt(final int line, final int i, final boolean vertical)
    {
        // Columns are always counted across the rectangle's width, and right-to-left modes mirror
        // the column index. Example: with 10 columns, across 0 gives column 9, so the first line
        // of tb-rl is the rightmost column.
        final int cols = Math.max(1, m_Rect.width / m_Box.width);
        final int across = vertical ? line : i;
        final int col = m_Writing.isLeftToRight() ? across : cols - 1 - across;
        final int row = vertical ? i : line;
        return new Rectangle(m_Rect.x + col * m_Box.width, m_Rect.y + row * m_Box.height, m_Box.width, m_Box.height);
    }

    private void drawBox(final Graphics2D g, final Rectangle r)
    {
        if (m_Construction != null)
        {
            g.setColor(m_Construction);
            g.setStroke(new BasicStroke(0f));
            g.draw(r);
        }
        if (m_BoxColor != null && m_BoxHeight > 0)
        {
            g.setColor(m_BoxColor);
            // Border lines are a tenth of the box height thick, at least 1: a height of 40 gives
            // 4.
            g.setStroke(new BasicStroke(Math.max(1f, m_BoxHeight / 10f)));
            if (m_BoxTop)
                g.draw(new Line2D.Float(r.x, r.y, r.x + r.width, r.y));
            if (m_BoxBottom)
                g.draw(new Line2D.Float(r.x, r.y + r.height, r.x + r.width, r.y + r.height));
            if (m_BoxSide)
            {
                // Side lines run up from the box bottom by the box height, cut to the box's own
                // height.
                final int h = Math.min(m_BoxHeight, r.height);
                g.draw(new Line2D.Float(r.x, r.y + r.height - h, r.x, r.y + r.height));
                g.draw(new Line2D.Float(r.x + r.width, r.y + r.height - h, r.x + r.width, r.y + r.height));
            }
        }
    }

    private void drawChars(final Graphics2D g, final String s, final Rectangle box, final boolean vertical)
    {
        // A cell of only whitespace draws nothing, but it still uses up a box.
        if (m_Font == null || s.trim().isEmpty())
            return;
        final AttributedString as = new AttributedString(s);
        as.addAttribute(TextAttribute.FONT, m_Font);
        as.addAttribute(TextAttribute.FOREGROUND, m_FontColor);
        if (m_Underline)
            as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (m_Strike)
            as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        // Without a measurer the box is used instead: its full width, with ascent 0.8 and descent
        // 0.2 of its height.
        final float w = m_Measurer != null ? m_Measurer.stringWidth(s) : box.width;
        final float asc = m_Measurer != null ? m_Measurer.getAscent() : box.height * 0.8f;
        final float desc = m_Measurer != null ? m_Measurer.getDescent() : box.height * 0.2f;
        // Glyphs turn a quarter turn only in vertical modes: always for INLINE, and for AUTO when
        // the cell starts with a half-width character.
        final boolean turn = vertical && (m_Glyph == GlyphOrientation.INLINE
                                          || (m_Glyph == GlyphOrientation.AUTO && isHalfWidth(s.charAt(0))));
        final AffineTransform saved = g.getTransform();
        // Moves the origin to the box centre plus the character offset; the saved transform is
        // restored afterwards so later boxes are not moved.
        g.translate(box.x + box.width / 2.0 + m_OffX, box.y + box.height / 2.0 + m_OffY);
        if (turn)
            g.rotate(Math.PI / 2);
        // The text is centred on the origin: x starts half its width back, and the baseline sits
        // (ascent - descent) / 2 below the centre; ascent 80 and descent 20 put it 30 down.
        g.drawString(as.getIterator(), -w / 2f, (asc - desc) / 2f);
        g.setTransform(saved);
    }

    private static boolean isHalfWidth(final char c)
    {
        return c < 0x2E80;
    }

    private Dimension m_Box;
    private Color m_Construction;
    private Font m_Font;
    private IFontMeasurer m_Measurer;
    private Color m_FontColor = Color.BLACK;
    private boolean m_Underline, m_Strike;
    private GlyphOrientation m_Glyph = GlyphOrientation.AUTO;
    private int m_Mode = 1;
    private Rectangle m_Rect;
    private String m_Text = "";
    private WritingMode m_Writing = WritingMode.LR_TB;
    private int m_OffX, m_OffY;
    private Color m_BoxColor;
    private boolean m_BoxTop, m_BoxSide, m_BoxBottom;
    private int m_BoxHeight;
}
