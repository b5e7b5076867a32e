/*
 * Prints a diagram on one page, scaled down when needed so every child shape fits the imageable
 * area. Only page index 0 exists; any other index returns NO_SUCH_PAGE.
 */
package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.GOExtras;
import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.List;

public class CanvasPrintable implements Printable
{
	private Diagram m_Diagram;

	public CanvasPrintable(Diagram diagram)
	{
		m_Diagram = diagram;
	}

	public int print(Graphics graphics, PageFormat pf, int pi) throws PrinterException
	{
		if (pi != 0)
			return NO_SUCH_PAGE;
		double pageWidth = pf.getImageableWidth();
		double pageHeight = pf.getImageableHeight();

		// Get bounding box
		RectangleEx bounds = new RectangleEx(Integer.MAX_VALUE, Integer.MAX_VALUE,
				Integer.MIN_VALUE, Integer.MIN_VALUE);
		// The bounds start at inverted extremes, so the first child's paint rectangle replaces
		// every side. With no children nothing is drawn, but the page is still reported as
		// existing.
		List<GO> children = m_Diagram.getChildGOs();
		if (!children.isEmpty())
		{
			for (GO go : children)
			{
				RectangleEx rect = GOExtras.getPaintRect(go);
				bounds.left = Math.min(bounds.left, rect.left);
				bounds.top = Math.min(bounds.top, rect.top);
				bounds.right = Math.max(bounds.right, rect.right);
				bounds.bottom = Math.max(bounds.bottom, rect.bottom);
			}
			int boundsWidth = bounds.right - bounds.left;
			int boundsHeight = bounds.bottom - bounds.top;
			
			Graphics2D g2 = (Graphics2D) graphics;
			// Scale never exceeds 1, so small diagrams print at full size; bounds of 1000x500 on a
			// 500x700 page give min(1, 0.5, 1.4) = 0.5. A zero width or height divides to infinity
			// in double arithmetic and so does not limit the scale.
			double scale = Math.min(1.0, pageWidth / boundsWidth);
			scale = Math.min(scale, pageHeight / boundsHeight);
			// These transforms move the origin to the imageable corner, scale, then shift the
			// diagram so its top-left bound lands at that corner.
			g2.translate(pf.getImageableX(), pf.getImageableY());
			g2.scale(scale, scale);
			g2.translate(-bounds.left, -bounds.top);
			DiagramExtras.getWrapper(m_Diagram).drawShapes(g2);
		}
		
		return PAGE_EXISTS;
	}
}
