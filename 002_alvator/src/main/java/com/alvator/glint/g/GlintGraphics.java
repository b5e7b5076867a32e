/*
 * Renders Glint drawing commands directly onto a plain AWT Graphics, turning each twip coordinate
 * and size into whole pixels by integer division by 20, so 230 twips becomes 11 pixels and the
 * remainder is dropped. Colours and fonts are set on the wrapped Graphics as they arrive, so each
 * later draw call uses the last ones set. Images are looked up by id in the inherited image store,
 * and nothing is drawn for an id that gives no image.
 */
package com.alvator.glint.g;

import com.alvator.glint.AbstractGlint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.PathIterator;

/**
 * Draws Glint commands with the plain AWT Graphics at 100% (twips divided by 20). Shapes are
 * drawn as polygons of their flattened outline; line widths are not available here.
 */
public class GlintGraphics extends AbstractGlint
{
	public GlintGraphics(Graphics g)
	{
		m_G = g;
	}

	public void setColor(int argb)
	{
		m_G.setColor(new Color(argb, true));
	}

	public void setFont(String family, int style, int size)
	{
		// A font size in twips becomes whole points: 240 gives 12, and anything below 20 is raised
		// to 1 so the Font never gets size 0.
		m_G.setFont(new Font(family, style, Math.max(1, size / 20)));
	}

	public void setStroke(int width)
	{
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		m_G.drawLine(x1 / 20, y1 / 20, x2 / 20, y2 / 20);
	}

	public void drawRect(int x, int y, int width, int height)
	{
		m_G.drawRect(x / 20, y / 20, width / 20, height / 20);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		m_G.fillRect(x / 20, y / 20, width / 20, height / 20);
	}

	public void drawOval(int x, int y, int width, int height)
	{
		m_G.drawOval(x / 20, y / 20, width / 20, height / 20);
	}

	public void fillOval(int x, int y, int width, int height)
	{
		m_G.fillOval(x / 20, y / 20, width / 20, height / 20);
	}

	public void drawShape(Shape shape, boolean fill)
	{
		Polygon p = new Polygon();
		// A flatness of 10 twips (half a pixel) breaks curves into straight pieces, so only move,
		// line and close segments reach the loop.
		PathIterator pi = shape.getPathIterator(null, 10);
		double[] c = new double[6];
		while (!pi.isDone())
		{
			int type = pi.currentSegment(c);
			// A move after points have been collected starts a new subpath, so the previous one is
			// painted on its own first.
			if (type == PathIterator.SEG_MOVETO && p.npoints > 0)
			{
				paint(p, fill);
				p = new Polygon();
			}
			if (type != PathIterator.SEG_CLOSE)
			{
				// The cast binds before the division, so fractional twips are cut first: 459.7
				// becomes 459 and then 22.
				p.addPoint((int) c[0] / 20, (int) c[1] / 20);
			}
			else if (p.npoints > 0)
			{
				// Closing repeats the first point, which is already in pixels, so an outline drawn
				// as a polyline ends where it began.
				p.addPoint(p.xpoints[0], p.ypoints[0]);
			}
			pi.next();
		}
		paint(p, fill);
	}

	private void paint(Polygon p, boolean fill)
	{
		if (fill)
		{
			m_G.fillPolygon(p);
		}
		else
		{
			// drawPolyline does not join the last point back to the first, so an outline is closed
			// only when a close segment added that point.
			m_G.drawPolyline(p.xpoints, p.ypoints, p.npoints);
		}
	}

	public void drawString(String text, int x, int y)
	{
		m_G.drawString(text, x / 20, y / 20);
	}

	public void drawImage(int id, int x, int y, int width, int height)
	{
		Image image = getImage(id);
		if (image != null)
		{
			m_G.drawImage(image, x / 20, y / 20, width / 20, height / 20, null);
		}
	}

	public void link(String url, int x, int y, int width, int height)
	{
	}

	public void close()
	{
	}

	private final Graphics m_G;
}
