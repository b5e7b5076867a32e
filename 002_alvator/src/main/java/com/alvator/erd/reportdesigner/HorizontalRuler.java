/*
 * Paints a horizontal ruler strip: a background with an optional highlighted range, numbered unit
 * lines with major and minor ticks, red triangle markers, and a shadow line along the bottom.
 * Markers come from the section's ruler mark list, or an empty list when there is no section.
 * Conversion between pixels and twips, the unit length, the tick counts and the current range come
 * from the inherited Ruler.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.report2.raw.model.RulerMark;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;

public class HorizontalRuler extends Ruler
{
    /**
     * A null section gives an empty list so painting never has to check for null.
     */
    public HorizontalRuler(Section section)
    {
        if (section != null)
        {
            m_Markers = section.getRulerMarkList();
        }
        else
        {
            m_Markers = new ArrayList<>();
        }
    }

    public void setSection(Section section)
    {
        if (section != null)
        {
            m_Markers = section.getRulerMarkList();
        }
        else
        {
            m_Markers = new ArrayList<>();
        }
    }

    /**
     * Changes only the width of the inherited m_Dimension and invalidates layout; the height is
     * left as it was.
     */
    public void setWidth(int width)
    {
        m_Dimension.width = width;
        invalidate();
    }

    public void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;

        // background begin
        //-----------------------------------------------------------------------------
        Dimension dim = getSize();
        g2.setColor(BACKGROUND);
        g2.fillRect(0, 0, dim.width, dim.height);

        // The highlighted range runs from start to stop, converted to pixels, over the full
        // height.
        if (m_CurrentRange != null)
        {
            g2.setColor(HIGHLIGHT);
            int start = inPixels(m_CurrentRange.start);
            int stop = inPixels(m_CurrentRange.stop);
            g2.fillRect(start, 0, stop - start, dim.height);
        }
        // End background

        // Ruler begin
        //-----------------------------------------------------------------------------
        g2.setFont(FONT);
        FontMetrics fm = g2.getFontMetrics();

        // For a 100-pixel unit, 4 major divisions and 5 minor ones, majorStep is 25 and minorStep
        // is 5; integer division drops remainders. cnt is the number of whole units, and the loop
        // runs cnt + 1 times to cover the partial unit at the right edge.
        int unitLength = inPixels(getUnitLength());
        int y2 = fm.getAscent();
        int cnt = dim.width / unitLength;

        int majorStep = unitLength / m_MajorScaleCnt;
        int minorStep = (majorStep / m_MinorScaleCnt);

        for (int i = 0, x1 = 0, x2 = x1; i <= cnt; i++, x1 += unitLength)
        {
            g2.setColor(Color.blue);
            g2.drawLine(x1, 2, x1, 15);

            g2.setColor(Color.black);

            x2 = x1;

            for (int j = 0; j < m_MajorScaleCnt; j++, x2 += majorStep)
            {
                int x3 = x2;

                // Draws minor count minus one short ticks between major ticks, from y 9 to 15.
                for (int k = 0; k < (m_MinorScaleCnt - 1); k++)
                {
                    x3 += minorStep;
                    g2.drawLine(x3, 9, x3, 15);
                }

                // The last major tick is skipped because it falls on the next unit's blue line.
                if (j != (m_MajorScaleCnt - 1))
                {
                    g2.drawLine(x2 + majorStep, 6, x2 + majorStep, 15);
                }
            }

            g2.setColor(Color.blue);
            String count = Integer.toString(i);
            // The unit number is drawn one pixel right of its line, with its baseline at the font
            // ascent.
            g2.drawString(count, (x1 + 1), y2);
        }

        // Finish ruler code
        //-----------------------------------------------------------------------------
        drawMarkers(g2);

        // Draw shadow
        //-----------------------------------------------------------------------------
        g2.setColor(SystemColor.controlShadow);
        g2.drawLine(0, dim.height - 1, dim.width - 1, dim.height - 1);
    }

    /**
     * Caps the height at 15 so layouts cannot stretch the ruler vertically.
     */
    public Dimension getMaximumSize()
    {
        return new Dimension(Integer.MAX_VALUE, 15);
    }

    /**
     * Each marker's value is converted to pixels, and the shared triangle is translated there with
     * its tip at y 14; translating back restores the transform for later drawing.
     */
    public void drawMarkers(Graphics2D g2)
    {
        g2.setColor(Color.red);

        for (RulerMark marker : m_Markers)
        {
            int xPos = inPixels(marker.getValue());
            g2.translate(xPos, 14);
            g2.fill(POLYGON);
            g2.translate(-xPos, -14);
        }
    }

    /**
     * Draws a vertical line for each marker at its stored value; when there is a clip, the lines
     * run only from the clip's top to its bottom, otherwise from 0 to height.
     */
    public void drawMarkerLines(Graphics2D g2, int height)
    {
        int y = 0;
        int ysize = height;

        Rectangle rect = g2.getClipBounds();

        if (rect != null)
        {
            y = rect.y;
            ysize = rect.y + rect.height;
        }

        // Skips the color and stroke setup when there are no markers; the old stroke is restored
        // afterwards.
        if (m_Markers.iterator().hasNext())
        {
            g2.setColor(StandardColor.lookup("ERD-Ruler-Line"));
            Stroke old = g2.getStroke();
            g2.setStroke(MARKER_LINES);

            for (Iterator it = m_Markers.iterator(); it.hasNext();)
            {
                RulerMark marker = (RulerMark)it.next();
                int value = marker.getValue();
                g2.drawLine(value, y, value, ysize);
            }
            g2.setStroke(old);
        }
    }

    /**
     * Gives the inherited Ruler positions in twips: the mouse x, and a marker range from 0 to the
     * current width.
     */
    protected int getPos(MouseEvent event)
    {
        return inTwips(event.getX());
    }

    protected int getMinMarkerPos()
    {
        return 0;
    }

    protected int getMaxMarkerPos()
    {
        return inTwips(getSize().width);
    }

    /**
     * A downward-pointing triangle with its tip at the origin and a base 8 wide, 5 above; it is
     * built once in the static block.
     */
    private static final GeneralPath POLYGON = new GeneralPath();

    static
    {
        POLYGON.moveTo(0, 0);
        POLYGON.lineTo(4, -5);
        POLYGON.lineTo(-4, -5);
        POLYGON.lineTo(0, 0);
    };
}
