package com.alvator.glint.g2d;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The link areas of a drawn page, each with the URL it leads to. */
public class URLMap
{
	public static class URLStruct
	{
		public URLStruct(String url, Shape shape)
		{
			m_URL = url;
			m_Shape = shape;
		}

		public String getURL()
		{
			return m_URL;
		}

		public Shape getShape()
		{
			return m_Shape;
		}

		public void paint(Graphics2D g)
		{
			g.fill(m_Shape);
		}

		private final String m_URL;
		private final Shape m_Shape;
	}

	public void add(String url, Shape shape)
	{
		m_Structs.add(new URLStruct(url, shape));
	}

	public Iterator<URLStruct> getStructIterator()
	{
		return m_Structs.iterator();
	}

	/** The link at a point given in the map's units, or null. */
	public URLStruct find(double x, double y)
	{
		for (URLStruct s : m_Structs)
		{
			if (s.getShape().contains(x, y))
			{
				return s;
			}
		}
		return null;
	}

	private final List<URLStruct> m_Structs = new ArrayList<URLStruct>();
}
