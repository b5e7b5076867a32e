package com.alvator.graphics.text;

import com.alvator.graphics.TextAlignment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one paragraph of styled text in a box (sizes in points): wraps it into lines, aligns
 * them, and draws them. The line height is given in twentieths of a point; 0 uses the font's.
 */
public class TextBuilder
{
    public void setText(final AttributedString text)         { m_Text = text; }
    public void setAlignment(final TextAlignment a)          { m_Align = a == null ? TextAlignment.LEFT : a; }
    public void setCanGrow(final boolean canGrow)            { m_CanGrow = canGrow; }
    public void setConstructionColor(final Color c)          { m_Construction = c; }
    public void setDimension(final float width, final float height) { m_Width = width; m_Height = height; }
    public void setFirstLineIndent(final float indent)       { m_Indent = indent; }
    public void setLineHeight(final float twips)             { m_LineHeight = twips / 20f; }

    /** Breaks the text into lines; @param start  the character to start at. */
    public void buildLayouts(final FontRenderContext frc, final int start)
    {
        m_Layouts.clear();
        m_Actual = 0;
        if (m_Text == null)
            return;
        final AttributedCharacterIterator it = m_Text.getIterator();
        if (it.getEndIndex() <= start)
            return;
        final LineBreakMeasurer lbm = new LineBreakMeasurer(it, frc);
        lbm.setPosition(Math.max(start, it.getBeginIndex()));
        boolean first = true;
        while (lbm.getPosition() < it.getEndIndex())
        {
            final float wrap = Math.max(1f, m_Width - (first ? m_Indent : 0));
            final TextLayout layout = lbm.nextLayout(wrap);
            final float h = lineHeight(layout);
            if (!m_CanGrow && !m_Layouts.isEmpty() && m_Actual + h > m_Height)
                break;
            m_Layouts.add(layout);
            m_Actual += h;
            first = false;
        }
    }

    /** @return the height of the built lines, in points. */
    public float getActualHeight()
    {
        return m_Actual;
    }

    /**
     * Draws the lines with their top at y.
     * @param x             left edge
     * @param y             top edge
     * @param from          the first line to draw
     * @param construction  also draw each line's base line in the construction colour
     */
    public void render(final Graphics2D g, final int x, final float y, final int from, final boolean construction)
    {
        float top = y;
        for (int i = Math.max(from, 0); i < m_Layouts.size(); i++)
        {
            final TextLayout layout = m_Layouts.get(i);
            final float indent = i == 0 ? m_Indent : 0;
            final float room = m_Width - indent;
            final boolean last = i == m_Layouts.size() - 1;
            TextLayout l = layout;
            if (m_Align == TextAlignment.JUSTIFY && !last)
                l = layout.getJustifiedLayout(room);
            float dx = indent;
            final float adv = l.getVisibleAdvance();
            if (m_Align == TextAlignment.CENTER)
                dx += (room - adv) / 2;
            else if (m_Align == TextAlignment.RIGHT)
                dx += room - adv;
            final float h = lineHeight(layout);
            final float base = top + (h - layout.getAscent() - layout.getDescent()) / 2 + layout.getAscent();
            if (construction && m_Construction != null)
            {
                final Color c = g.getColor();
                g.setColor(m_Construction);
                g.draw(new Line2D.Float(x, base, x + m_Width, base));
                g.setColor(c);
            }
            l.draw(g, x + dx, base);
            top += h;
        }
    }

    private float lineHeight(final TextLayout layout)
    {
        final float natural = layout.getAscent() + layout.getDescent() + layout.getLeading();
        return m_LineHeight > 0 ? m_LineHeight : natural;
    }

    private AttributedString m_Text;
    private TextAlignment m_Align = TextAlignment.LEFT;
    private boolean m_CanGrow = true;
    private Color m_Construction;
    private float m_Width, m_Height, m_Indent, m_LineHeight;
    private float m_Actual;
    private final List<TextLayout> m_Layouts = new ArrayList<TextLayout>();
}
