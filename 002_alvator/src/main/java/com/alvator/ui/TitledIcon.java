/*
 * Combines an icon with one or two text lines beneath it, each centred on the wider of the icon
 * and the text. The constructor measures the text once and caches the widths, line height and
 * ascent. The size getters and paintIcon then reuse these cached values.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class TitledIcon implements Icon
{
    /********************************************
     * constructor
     ********************************************/
    public TitledIcon (
        Icon icon, Font font, String line1,
        String line2)
    {
        m_Icon = icon;
        m_Font = font;
        m_First = line1;
        m_Second = line2;

        FontMeasurer measurer = FontMeasurer.get(false, false);
        Rectangle2D bounds = measurer.getBounds(m_Font, m_First);
        m_FirstWidth = (int)bounds.getWidth();
        m_LineHeight = (int)bounds.getHeight();
        m_Ascent = (int)measurer.getAscent(m_Font);

        // Widths are truncated to int. m_SecondWidth stays 0 when there is no second line, so it
        // never raises getIconWidth.
        if (m_Second != null)
            m_SecondWidth = (int)measurer.getWidth(m_Font, m_Second);
    }

    /********************************************
     * returns the width of the icon and title
     ********************************************/
    public int getIconWidth()
    {
        return Math.max(m_Icon.getIconWidth(), Math.max(m_FirstWidth, m_SecondWidth));
    }

    /********************************************
     * returns the height of the icon and title
     ********************************************/
    public int getIconHeight()
    {
        if (m_Second == null)
            return m_Icon.getIconHeight() + m_LineHeight;
        else
            return m_Icon.getIconHeight() + 2 * m_LineHeight + 0;
    }

    /********************************************
     * paints the icon and title
     ********************************************/
    public void paintIcon(
        Component c, Graphics g,
        int x, int y)
    {
        int width = getIconWidth();
        int iconWidth = m_Icon.getIconWidth();
        int iconHeight = m_Icon.getIconHeight();
        // Centres the icon horizontally: with width 50 and a 32-wide icon, it is drawn at x + 9.
        m_Icon.paintIcon(c, g, x + (width - iconWidth) / 2, y);

        g.setFont(m_Font);
        g.setColor(Color.black);
        // The first baseline sits one ascent below the bottom of the icon, so the top of the text
        // meets the icon.
        g.drawString(
            m_First,
            x + (width - m_FirstWidth) / 2,
            y + iconHeight + m_Ascent);
        if (m_Second != null) {
            // The second line is drawn one measured line height below the first.
            g.drawString(
                m_Second,
                x + (width - m_SecondWidth) / 2,
                y + iconHeight + m_LineHeight + m_Ascent);
        }
    }

    private Font m_Font;
    private Icon m_Icon;
    private String m_First;
    private String m_Second;
    private int m_FirstWidth;
    private int m_SecondWidth;
    private int m_Ascent;
    private int m_LineHeight;
}
