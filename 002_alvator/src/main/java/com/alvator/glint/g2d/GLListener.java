package com.alvator.glint.g2d;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Mouse listener of a Glint canvas: shows a hand over link areas of the current URLMap and tells
 * hyperlink listeners when one is clicked. Map units are twips at the zoom, 20 per pixel.
 */
public class GLListener extends MouseAdapter
{
	public void setURLMap(URLMap map)
	{
		m_Map = map;
	}

	public void addHyperlinkListener(HyperlinkListener l)
	{
		m_Listeners.add(l);
	}

	public void mouseClicked(MouseEvent e)
	{
		URLMap.URLStruct s = find(e);
		if (s != null)
		{
			HyperlinkEvent he = new HyperlinkEvent(e.getSource(), HyperlinkEvent.EventType.ACTIVATED,
					toURL(s.getURL()), s.getURL());
			for (HyperlinkListener l : new ArrayList<HyperlinkListener>(m_Listeners))
			{
				l.hyperlinkUpdate(he);
			}
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		e.getComponent().setCursor(find(e) != null
				? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
	}

	private URLMap.URLStruct find(MouseEvent e)
	{
		return m_Map == null ? null : m_Map.find(e.getX() * 20.0, e.getY() * 20.0);
	}

	private static URL toURL(String s)
	{
		try
		{
			return new URL(s);
		}
		catch (MalformedURLException ex)
		{
			try
			{
				// A link within the document, such as "#page3", is kept as a file URL.
				return new URL("file", "", s);
			}
			catch (MalformedURLException ex2)
			{
				return null;
			}
		}
	}

	private URLMap m_Map;
	private final List<HyperlinkListener> m_Listeners = new ArrayList<HyperlinkListener>();
}
