/*
 * Adapts a Graphics2D to the IGraphics2D calls, passing each one through unchanged in the
 * Graphics2D's own units. Only setColor does more: it reads either a numeric colour or the name of
 * a java.awt.Color constant.
 */
package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/** Gives image scripts the IGraphics2D calls on a real Graphics2D. */
public class Graphics2DWrapper implements IGraphics2D
{
    public Graphics2DWrapper(final Graphics2D g)
    {
        m_G = g;
    }

    public void setColor(final String colour)
    {
        try
        {
            // Color.decode reads numbers such as #FF8000, 0xFF8000 or plain decimal; anything else
            // throws and falls back to a colour name.
            m_G.setColor(Color.decode(colour));
        }
        catch (NumberFormatException ex)
        {
            final Color c = named(colour);
            // An unknown name leaves the current colour in place.
            if (c != null)
                m_G.setColor(c);
        }
    }

    private static Color named(final String name)
    {
        try
        {
            // A name becomes a constant name: lightGray gives LIGHT_GRAY, "dark gray" gives
            // DARK_GRAY, and red gives RED.
            final Object c = Color.class.getField(name.replaceAll("([a-z])([A-Z])", "$1_$2").replace(' ', '_').toUpperCase()).get(null);
            return c instanceof Color ? (Color) c : null;
        }
        catch (ReflectiveOperationException ex)
        {
            return null;
        }
    }

    /**
     * Replaces the whole stroke with a plain BasicStroke of that width, with default caps and
     * joins.
     */
    public void setLineWidth(final float width)                 { m_G.setStroke(new BasicStroke(width)); }
    public void setFont(final String name, final int style, final int size) { m_G.setFont(new Font(name, style, size)); }
    public void drawLine(int x1, int y1, int x2, int y2)       { m_G.drawLine(x1, y1, x2, y2); }
    public void drawRect(int x, int y, int w, int h)           { m_G.drawRect(x, y, w, h); }
    public void fillRect(int x, int y, int w, int h)           { m_G.fillRect(x, y, w, h); }
    public void drawOval(int x, int y, int w, int h)           { m_G.drawOval(x, y, w, h); }
    public void fillOval(int x, int y, int w, int h)           { m_G.fillOval(x, y, w, h); }
    public void drawString(final String text, int x, int y)    { m_G.drawString(text, x, y); }

    private final Graphics2D m_G;
}
