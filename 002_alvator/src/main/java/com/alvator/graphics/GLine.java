/*
 * Draws one straight connector by handing shapes, each with the colour and stroke to use, to a
 * GraphicsLineDrawable. The setters only store values; null colours fall back to black and a null
 * style to solid. draw strokes the line unless its style is NONE and then adds a head at each end.
 * The heads are drawn even when the line itself is hidden.
 */
package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A line with a style, width and colour, and an arrow head at each end. Arrow styles are "None",
 * "Arrow" (open), "Triangle" (filled), "Circle" and "Square"; the arrow width is the size of the
 * head.
 */
public class GLine
{
    public void setLine(final int x1, final int y1, final int x2, final int y2)
    {
        m_X1 = x1;
        m_Y1 = y1;
        m_X2 = x2;
        m_Y2 = y2;
    }

    public void setLineColor(final Color c)      { m_LineColor = c == null ? Color.BLACK : c; }
    public void setLineWidth(final int w)        { m_LineWidth = w; }
    public void setLineStyle(final BorderStyle s){ m_LineStyle = s == null ? BorderStyle.SOLID : s; }
    public void setArrowStyle1(final String s)   { m_ArrowStyle1 = s; }
    public void setArrowStyle2(final String s)   { m_ArrowStyle2 = s; }
    public void setArrowWidth1(final int w)      { m_ArrowWidth1 = w; }
    public void setArrowWidth2(final int w)      { m_ArrowWidth2 = w; }
    public void setArrowColor1(final Color c)    { m_ArrowColor1 = c == null ? Color.BLACK : c; }
    public void setArrowColor2(final Color c)    { m_ArrowColor2 = c == null ? Color.BLACK : c; }

    public void draw(final GraphicsLineDrawable d)
    {
        if (m_LineStyle != BorderStyle.NONE)
        {
            final Line2D.Float line = new Line2D.Float(m_X1, m_Y1, m_X2, m_Y2);
            if (m_LineStyle == BorderStyle.DOUBLE)
            {
                // A double line is drawn as two parallel copies, each shifted a third of the width
                // along the unit normal. From (0,0) to (300,0) at width 30 the shift is (0,10),
                // giving lines at y = 10 and y = -10, each stroked 10 wide by the DOUBLE stroke. A
                // zero-length line gets no shift, so both copies fall on the same spot.
                final double len = Math.hypot(m_X2 - m_X1, m_Y2 - m_Y1);
                final float off = m_LineWidth / 3f;
                final float nx = len == 0 ? 0 : (float) (-(m_Y2 - m_Y1) / len * off);
                final float ny = len == 0 ? 0 : (float) ((m_X2 - m_X1) / len * off);
                d.draw(new Line2D.Float(m_X1 + nx, m_Y1 + ny, m_X2 + nx, m_Y2 + ny), m_LineColor, m_LineStyle.getStroke(m_LineWidth));
                d.draw(new Line2D.Float(m_X1 - nx, m_Y1 - ny, m_X2 - nx, m_Y2 - ny), m_LineColor, m_LineStyle.getStroke(m_LineWidth));
            }
            else
                d.draw(line, m_LineColor, m_LineStyle.getStroke(m_LineWidth));
        }
        // The first head sits at the start and points away from the end; the second call is the
        // mirror case.
        drawHead(d, m_ArrowStyle1, m_ArrowWidth1, m_ArrowColor1, m_X1, m_Y1, m_X2, m_Y2);
        drawHead(d, m_ArrowStyle2, m_ArrowWidth2, m_ArrowColor2, m_X2, m_Y2, m_X1, m_Y1);
    }

    /** Draws a head at (x, y) pointing away from (fx, fy). */
    private void drawHead(final GraphicsLineDrawable d, final String style, final int size, final Color c,
                          final int x, final int y, final int fx, final int fy)
    {
        // No head is drawn for a missing style, a size of zero or less, or None.
        if (style == null || size <= 0 || "None".equalsIgnoreCase(style))
            return;
        // This is the direction of travel from the far end to the tip; the barbs are laid out from
        // the opposite direction.
        final double angle = Math.atan2(y - fy, x - fx);
        final double half = size / 2.0;
        if ("Circle".equalsIgnoreCase(style))
        {
            d.fill(new Ellipse2D.Double(x - half, y - half, size, size), c);
            return;
        }
        if ("Square".equalsIgnoreCase(style))
        {
            d.fill(new Rectangle2D.Double(x - half, y - half, size, size), c);
            return;
        }
        final double back = angle + Math.PI;
        final GeneralPath p = new GeneralPath();
        // Each barb lies size away from the tip, 0.4 radians either side of the backward
        // direction. A tip at (100,0) reached from (0,0) with size 40 gets barbs near (63.2,15.6)
        // and (63.2,-15.6).
        p.moveTo(x + size * Math.cos(back - 0.4), y + size * Math.sin(back - 0.4));
        p.lineTo(x, y);
        p.lineTo(x + size * Math.cos(back + 0.4), y + size * Math.sin(back + 0.4));
        // Arrow and Open are stroked as an open V at the line width, at least 1. Triangle and any
        // other unmatched name are closed and filled.
        if ("Arrow".equalsIgnoreCase(style) || "Open".equalsIgnoreCase(style))
            d.draw(p, c, new BasicStroke(Math.max(m_LineWidth, 1)));
        else
        {
            p.closePath();
            d.fill(p, c);
        }
    }

    private int m_X1, m_Y1, m_X2, m_Y2;
    private Color m_LineColor = Color.BLACK;
    /**
     * By default the line is solid, black and 20 wide; while no arrow style is set, no heads are
     * drawn.
     */
    private int m_LineWidth = 20;
    private BorderStyle m_LineStyle = BorderStyle.SOLID;
    private String m_ArrowStyle1, m_ArrowStyle2;
    private int m_ArrowWidth1, m_ArrowWidth2;
    private Color m_ArrowColor1 = Color.BLACK, m_ArrowColor2 = Color.BLACK;
}
