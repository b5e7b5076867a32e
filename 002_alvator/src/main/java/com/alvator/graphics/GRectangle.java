/*
 * Lays out and paints one box. getChildRect and getChildClipShape tell callers where content goes
 * and how to clip it, and draw paints the background and then the border. Border width counts
 * toward the inner area only on sides whose bit is set in the sides mask, and only while hasBorder
 * holds. A NONE style, zero width or empty mask therefore makes the border take no space and draw
 * nothing. Corner radii are stored as radii and doubled wherever a RoundRectangle2D, which takes
 * arc diameters, is built.
 */
package com.alvator.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A box with background, border (on chosen sides), rounded corners and padding. Its child
 * rectangle is the area inside the border and padding.
 */
public class GRectangle
{
    /** Side bits for setBorder. */
    public static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, ALL = 15;

    public GRectangle(final Rectangle rect)
    {
        // The rectangle is copied in here, and getRect copies it out, so neither the caller's
        // rectangle nor the returned one can move the box.
        m_Rect = new Rectangle(rect);
    }

    public void setPadding(final int left, final int top, final int right, final int bottom)
    {
        m_PadLeft = left;
        m_PadTop = top;
        m_PadRight = right;
        m_PadBottom = bottom;
    }

    public void setBackground(final Color c)
    {
        m_Background = c;
    }

    /** @param sides  the sides to draw, as LEFT|TOP|RIGHT|BOTTOM bits. */
    public void setBorder(final BorderStyle style, final int width, final Color color, final int sides)
    {
        m_BorderStyle = style == null ? BorderStyle.NONE : style;
        // A negative width is stored as 0, which hasBorder then treats as no border.
        m_BorderWidth = Math.max(width, 0);
        m_BorderColor = color == null ? Color.BLACK : color;
        m_Sides = sides;
    }

    public void setBorderRadius(final int rx, final int ry)
    {
        m_RadiusX = rx;
        m_RadiusY = ry;
    }

    /** @param curved  clip children to the rounded corners. */
    public void setCurvedClip(final boolean curved)  { m_CurvedClip = curved; }

    /** @param padded  clip children to the padded area rather than the inside of the border. */
    public void setPaddedClip(final boolean padded)  { m_PaddedClip = padded; }

    public Rectangle getRect()
    {
        return new Rectangle(m_Rect);
    }

    /** @return the area inside the border and the padding. */
    public Rectangle getChildRect()
    {
        // Example: a 200 by 100 box at the origin, with a border of 10 on LEFT|TOP and padding of
        // 5 all round, gets insets 15, 15, 5 and 5 and a child rect (15,15,180,80). Sizes that
        // would go negative are held at 0.
        final int b = hasBorder() ? m_BorderWidth : 0;
        final int l = m_PadLeft + ((m_Sides & LEFT) != 0 ? b : 0);
        final int t = m_PadTop + ((m_Sides & TOP) != 0 ? b : 0);
        final int r = m_PadRight + ((m_Sides & RIGHT) != 0 ? b : 0);
        final int bt = m_PadBottom + ((m_Sides & BOTTOM) != 0 ? b : 0);
        return new Rectangle(m_Rect.x + l, m_Rect.y + t, Math.max(m_Rect.width - l - r, 0), Math.max(m_Rect.height - t - bt, 0));
    }

    /** @return the clip for drawing children: padded or inner area, with rounded corners if asked. */
    public Shape getChildClipShape()
    {
        final Rectangle r;
        if (m_PaddedClip)
            r = getChildRect();
        else
        {
            // Without a padded clip, the clip stops only at the drawn border sides, so children
            // may paint over the padding.
            final int b = hasBorder() ? m_BorderWidth : 0;
            final int l = (m_Sides & LEFT) != 0 ? b : 0;
            final int t = (m_Sides & TOP) != 0 ? b : 0;
            final int rt = (m_Sides & RIGHT) != 0 ? b : 0;
            final int bt = (m_Sides & BOTTOM) != 0 ? b : 0;
            r = new Rectangle(m_Rect.x + l, m_Rect.y + t, Math.max(m_Rect.width - l - rt, 0), Math.max(m_Rect.height - t - bt, 0));
        }
        // Rounding the clip needs both the curved flag and at least one positive radius.
        if (m_CurvedClip && (m_RadiusX > 0 || m_RadiusY > 0))
            return new RoundRectangle2D.Float(r.x, r.y, r.width, r.height, 2 * m_RadiusX, 2 * m_RadiusY);
        return r;
    }

    public void draw(final Graphics2D g)
    {
        final boolean round = m_RadiusX > 0 || m_RadiusY > 0;
        final Shape outline = round
            ? new RoundRectangle2D.Float(m_Rect.x, m_Rect.y, m_Rect.width, m_Rect.height, 2 * m_RadiusX, 2 * m_RadiusY)
            : m_Rect;
        if (m_Background != null)
        {
            g.setColor(m_Background);
            g.fill(outline);
        }
        if (!hasBorder())
            return;
        // Strokes are centred on their path, so insetting by half the width keeps a solid border
        // inside the box. Width 10 on a box at (0,0,100,50) draws between (5,5) and (95,45).
        final float half = m_BorderWidth / 2f;
        g.setColor(m_BorderColor);
        g.setStroke(m_BorderStyle.getStroke(m_BorderWidth));
        // A rounded outline is used only when all four sides are on; with fewer sides, straight
        // lines are drawn even if radii are set.
        if (round && m_Sides == ALL)
        {
            drawOutline(g, half);
            // DOUBLE strokes are a third of the border width, and this second pass draws another
            // line further in, at the width minus a sixth of it: inset 25 for width 30.
            if (m_BorderStyle == BorderStyle.DOUBLE)
                drawOutline(g, m_BorderWidth - m_BorderWidth / 6f);
            return;
        }
        drawSides(g, half);
        if (m_BorderStyle == BorderStyle.DOUBLE)
            drawSides(g, m_BorderWidth - m_BorderWidth / 6f);
    }

    private void drawOutline(final Graphics2D g, final float inset)
    {
        g.draw(new RoundRectangle2D.Float(m_Rect.x + inset, m_Rect.y + inset, m_Rect.width - 2 * inset, m_Rect.height - 2 * inset,
                                          2 * m_RadiusX, 2 * m_RadiusY));
    }

    private void drawSides(final Graphics2D g, final float inset)
    {
        final float x1 = m_Rect.x + inset, y1 = m_Rect.y + inset;
        final float x2 = m_Rect.x + m_Rect.width - inset, y2 = m_Rect.y + m_Rect.height - inset;
        if ((m_Sides & LEFT) != 0)   g.draw(new Line2D.Float(x1, y1, x1, y2));
        if ((m_Sides & TOP) != 0)    g.draw(new Line2D.Float(x1, y1, x2, y1));
        if ((m_Sides & RIGHT) != 0)  g.draw(new Line2D.Float(x2, y1, x2, y2));
        if ((m_Sides & BOTTOM) != 0) g.draw(new Line2D.Float(x1, y2, x2, y2));
    }

    private boolean hasBorder()
    {
        return m_BorderStyle != BorderStyle.NONE && m_BorderWidth > 0 && m_Sides != 0;
    }

    private final Rectangle m_Rect;
    private int m_PadLeft, m_PadTop, m_PadRight, m_PadBottom;
    private Color m_Background;
    private BorderStyle m_BorderStyle = BorderStyle.NONE;
    private int m_BorderWidth;
    private Color m_BorderColor = Color.BLACK;
    private int m_Sides;
    private int m_RadiusX, m_RadiusY;
    private boolean m_CurvedClip, m_PaddedClip;
}
