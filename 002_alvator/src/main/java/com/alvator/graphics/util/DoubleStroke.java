/*
 * Strokes a shape as two parallel bands with a gap between them, splitting the width into thirds.
 */
package com.alvator.graphics.util;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;

public class DoubleStroke implements Stroke
{
	public DoubleStroke(int width)
	{
		m_Width = width;
	}
	public Shape createStrokedShape(Shape shape)
	{
		Shape out;
		if (shape instanceof Rectangle)
		{
			Rectangle rect = new Rectangle((Rectangle) shape);
			// This works on a copy of the caller's Rectangle. First it grows it to the full stroke
			// width, centred on the original edge.
			int base = m_Width / 2;
			rect.x -= base;
			rect.y -= base;
			rect.width += m_Width;
			rect.height += m_Width;
			Area area = new Area(rect);
			// With a width of 9, base is 4 and delta is 3, so insets at 3, 6 and 9 leave bands 0–3
			// and 6–9 with an empty gap at 3–6.
			int delta = m_Width / 3;
			rect.x += delta;
			rect.y += delta;
			rect.width -= 2 * delta;
			rect.height -= 2 * delta;
			area.subtract(new Area(rect));
			rect.x += delta;
			rect.y += delta;
			rect.width -= 2 * delta;
			rect.height -= 2 * delta;
			area.add(new Area(rect));
			rect.x += delta;
			rect.y += delta;
			rect.width -= 2 * delta;
			rect.height -= 2 * delta;		
			area.subtract(new Area(rect));
			out = area;
		}
		else
		{	
			BasicStroke stroke, fill;
			// For other shapes, the outline of a band two thirds wide is stroked again at one
			// third, so that each edge becomes one line.
			stroke = new BasicStroke(m_Width - m_Width / 3f);
			fill = new BasicStroke(m_Width / 3f);
			out = (stroke.createStrokedShape(shape));
			out = (fill.createStrokedShape(out));
		}
		return out;
	}
	private int m_Width;
}
