package com.alvator.awt;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

import com.alvator.canvas.geometry.RectangleEx;

/**
 * Lines of text in one font, optionally wrapped at word boundaries, placed around a point.
 * Alignment 0 puts the left edge at the point, 1 centres the lines on it and 2 puts the right
 * edge at it; the block is centred vertically on the point. The "Top" forms centre the lines
 * horizontally and put the top edge at the point.
 */
public class TextBlock
{
	public TextBlock(Font font)
	{
		m_Font = font;
	}

	public void setWordWrap(boolean wordWrap)
	{
		m_WordWrap = wordWrap;
	}

	public void setWrapWidth(int width)
	{
		m_WrapWidth = width;
	}

	public void update(String text)
	{
		m_Lines.clear();
		for (String para : (text == null ? "" : text).split("\n", -1))
		{
			if (!m_WordWrap || m_WrapWidth <= 0)
			{
				m_Lines.add(para);
				continue;
			}
			String line = "";
			for (String word : para.split(" "))
			{
				String next = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && width(next) > m_WrapWidth)
				{
					m_Lines.add(line);
					line = word;
				}
				else
					line = next;
			}
			m_Lines.add(line);
		}
	}

	public void draw(Graphics2D g, Point pt, int alignment)
	{
		paint(g, pt.x, pt.y - height() / 2, alignment);
	}

	public void drawTop(Graphics2D g, Point pt)
	{
		paint(g, pt.x, pt.y, 1);
	}

	public RectangleEx getOutlineRect(Point pt, int alignment)
	{
		return outline(pt.x, pt.y - height() / 2, alignment);
	}

	public RectangleEx getOutlineRectTop(Point pt)
	{
		return outline(pt.x, pt.y, 1);
	}

	private void paint(Graphics2D g, int x, int top, int alignment)
	{
		g.setFont(m_Font);
		int ascent = (int)Math.ceil(m_Font.getLineMetrics("Xg", FRC).getAscent());
		int y = top;
		for (String line : m_Lines)
		{
			g.drawString(line, left(x, width(line), alignment), y + ascent);
			y += lineHeight();
		}
	}

	private RectangleEx outline(int x, int top, int alignment)
	{
		int w = 0;
		for (String line : m_Lines)
			w = Math.max(w, width(line));
		int left = left(x, w, alignment);
		return new RectangleEx(left, top, left + w, top + height()).grow(MARGIN);
	}

	private int left(int x, int width, int alignment)
	{
		return alignment == 0 ? x : alignment == 2 ? x - width : x - width / 2;
	}

	private int width(String s)
	{
		return (int)Math.ceil(m_Font.getStringBounds(s, FRC).getWidth());
	}

	private int lineHeight()
	{
		return (int)Math.ceil(m_Font.getLineMetrics("Xg", FRC).getHeight());
	}

	private int height()
	{
		return m_Lines.size() * lineHeight();
	}

	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	private static final int MARGIN = 2;

	private final Font m_Font;
	private final List<String> m_Lines = new ArrayList<String>();
	private boolean m_WordWrap;
	private int m_WrapWidth;
}
