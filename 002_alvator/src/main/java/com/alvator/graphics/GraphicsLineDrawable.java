/*
 * Keeps one Graphics2D for shapes to be drawn on; draw and fill set the colour (and for draw the
 * stroke) on it before drawing, so each call leaves those settings changed on that graphics.
 */
package com.alvator.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/** Where a GLine draws: a Graphics2D set before drawing (and cleared after). */
public class GraphicsLineDrawable
{
    public void setGraphics(final Graphics2D g)
    {
        m_Graphics = g;
    }

    public Graphics2D getGraphics()
    {
        return m_Graphics;
    }

    public void draw(final Shape s, final Color c, final Stroke stroke)
    {
        // With no graphics set, the call draws nothing.
        if (m_Graphics == null)
            return;
        m_Graphics.setColor(c);
        m_Graphics.setStroke(stroke);
        m_Graphics.draw(s);
    }

    public void fill(final Shape s, final Color c)
    {
        if (m_Graphics == null)
            return;
        m_Graphics.setColor(c);
        m_Graphics.fill(s);
    }

    private Graphics2D m_Graphics;
}
