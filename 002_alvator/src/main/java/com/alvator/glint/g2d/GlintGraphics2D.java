package com.alvator.glint.g2d;

import com.alvator.glint.AbstractGlint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * Draws Glint commands on a Graphics2D at a zoom percent (twips are divided by 20 to get pixels
 * at 100%). It draws on its own copy of the graphics; flush releases the copy. The link areas of
 * the drawn page are collected in a URLMap, in twips scaled by the zoom.
 */
public class GlintGraphics2D extends AbstractGlint
{
	public GlintGraphics2D(Graphics2D g)
	{
		this(g, 100);
	}

	public GlintGraphics2D(Graphics2D g, int zoomPercent)
	{
		m_Zoom = zoomPercent;
		m_G = (Graphics2D) g.create();
		m_G.scale(zoomPercent / 2000.0, zoomPercent / 2000.0);
		m_G.setColor(Color.black);
		m_G.setStroke(new BasicStroke(20f));
		m_G.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 200));
	}

	public URLMap getURLMap()
	{
		return m_URLMap;
	}

	public void flush()
	{
		m_G.dispose();
	}

	public void setColor(int argb)
	{
		m_G.setColor(new Color(argb, true));
	}

	public void setFont(String family, int style, int size)
	{
		m_G.setFont(new Font(family, style, 1).deriveFont((float) size));
	}

	public void setStroke(int width)
	{
		m_G.setStroke(new BasicStroke(width));
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		m_G.drawLine(x1, y1, x2, y2);
	}

	public void drawRect(int x, int y, int width, int height)
	{
		m_G.drawRect(x, y, width, height);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		m_G.fillRect(x, y, width, height);
	}

	public void drawOval(int x, int y, int width, int height)
	{
		m_G.drawOval(x, y, width, height);
	}

	public void fillOval(int x, int y, int width, int height)
	{
		m_G.fillOval(x, y, width, height);
	}

	public void drawShape(Shape shape, boolean fill)
	{
		if (fill)
		{
			m_G.fill(shape);
		}
		else
		{
			m_G.draw(shape);
		}
	}

	public void drawString(String text, int x, int y)
	{
		m_G.drawString(text, x, y);
	}

	public void drawImage(int id, int x, int y, int width, int height)
	{
		BufferedImage image = getImage(id);
		if (image != null)
		{
			m_G.drawImage(image, x, y, width, height, null);
		}
	}

	public void link(String url, int x, int y, int width, int height)
	{
		m_URLMap.add(url, new Rectangle(x * m_Zoom / 100, y * m_Zoom / 100,
				width * m_Zoom / 100, height * m_Zoom / 100));
	}

	public void close()
	{
	}

	private final Graphics2D m_G;
	private final int m_Zoom;
	private final URLMap m_URLMap = new URLMap();
}
