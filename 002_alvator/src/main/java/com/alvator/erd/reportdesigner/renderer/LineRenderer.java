/*
 * Draws a line element as a GLine whose end points are given as fractions of the element's bounds.
 * The model's color, width, style and arrow settings are copied onto the reused GLine, which then
 * draws through a GraphicsLineDrawable bound to the context graphics for just this call.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GLine;
import com.alvator.graphics.GRectangle;
import com.alvator.graphics.GraphicsLineDrawable;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.ui.StandardColor;

import java.awt.Rectangle;

public class LineRenderer extends UiElementRenderer {

    public void drawContent(RenderContext context, RawElement inElement, GRectangle inBounds) {
        Rectangle bounds = inBounds.getChildRect();
        Line line = (Line) inElement;

        int divisor = line.getDivisor();
        // End points are fractions of the divisor. With divisor 100, X1 50, bounds.x 0 and width
        // 2000, x1 = 1000. Multiplying before dividing keeps integer precision.
        int x1 = bounds.x + line.getX1() * bounds.width / divisor;
        int y1 = bounds.y + line.getY1() * bounds.height / divisor;
        int x2 = bounds.x + line.getX2() * bounds.width / divisor;
        int y2 = bounds.y + line.getY2() * bounds.height / divisor;

        m_Line.setLine(x1, y1, x2, y2);
        m_Line.setLineColor(StandardColor.lookup(line.getLineColor(), java.awt.Color.BLACK));
        m_Line.setLineWidth(line.getLineWidth());
        m_Line.setLineStyle(BorderStyle.get(line.getLineStyle()));
        m_Line.setArrowStyle1(line.getArrowStyle1());
        m_Line.setArrowStyle2(line.getArrowStyle2());
        m_Line.setArrowWidth1(line.getArrowWidth1());
        m_Line.setArrowWidth2(line.getArrowWidth2());
        m_Line.setArrowColor1(StandardColor.lookup(line.getArrowColor1(), java.awt.Color.BLACK));
        m_Line.setArrowColor2(StandardColor.lookup(line.getArrowColor2(), java.awt.Color.BLACK));

        m_G2D.setGraphics(context.getGraphics());
        m_Line.draw(m_G2D);

        // Unbinding the graphics keeps the reused drawable from holding the context's Graphics2D
        // after the call.
        m_G2D.setGraphics(null);
    }

    /**
     * Reused by every call on this renderer; each draw overwrites all the properties it uses.
     */
    private GraphicsLineDrawable m_G2D =
        new GraphicsLineDrawable();
    private GLine m_Line =
        new GLine();
}
