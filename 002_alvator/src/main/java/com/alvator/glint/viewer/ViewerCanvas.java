package com.alvator.glint.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ViewerCanvas is the base Swing component for displaying a document in a viewer.
 * Registered change listeners are alerted of page changes.
 */
public abstract class ViewerCanvas extends JComponent implements IViewerCanvas, Zoomable, Serializable
{
	/**
	 * Adds the specified change listener to receive page change events from this viewer.
	 * @param listener The change listener to be added.
	 */
	public void addChangeListener(ChangeListener listener)
	{
		// The list is created on first use; fireChanged and removeChangeListener accept it being
		// null.
		if (m_Listeners == null)
		{
			m_Listeners = new ArrayList<ChangeListener>();
		}
		m_Listeners.add(listener);
	}

	/**
	 * Removes the specified change listener so it no longer receives events from this
	 * viewer.
	 * @param listener The change listener to be removed.
	 */
	public void removeChangeListener(ChangeListener listener)
	{
		if (m_Listeners != null)
		{
			m_Listeners.remove(listener);
		}
	}
	
	public abstract void setObject(Object obj);
	
	public void read(File file) throws IOException
	{
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(file);
			read(fis);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException ex)
				{}
			}
		}
	}
	
	public abstract void read(InputStream is) throws IOException;
	
	public abstract void update();
	
	/**
	 * Returns the number of pages associated with the viewer.
	 * @return The number of pages in the viewer.
	 */
	public abstract int getPageCount();
	
	// Zoomable interface
	public void setZoomPercent(int zoomPercent)
	{
		// The zoom is only stored; sizes change on the next update and drawing on the next paint.
		m_ZoomPercent = zoomPercent;
	}

	public int getZoomPercent()
	{
		return m_ZoomPercent;
	}

	public void setBitmapZoom(boolean bitmapZoom)
	{
		m_BitmapZoom = bitmapZoom;
	}

	public boolean isBitmapZoom()
	{
		return m_BitmapZoom;
	}

	public void setBackgroundColor(Paint backgroundColor)
	{
		m_BackgroundColor = backgroundColor;
	}

	public Paint getBackgroundColor()
	{
		return m_BackgroundColor;
	}
	
	/**
	 * Sets the current page. Listeners will be alerted to the change.
	 * @param pageNo The page to display.
	 */
	public void setPageNo(int pageNo)
	{
		// Unlike gotoPage, this does no range check and no repaint.
		m_PageNo = pageNo;
		fireChanged();
	}
	
	/**
	 * Returns the current page number.
	 * @return The current page number.
	 */
	public int getPageNo()
	{
		return m_PageNo;
	}
	
	/**
	 * Returns the preferred size of the viewer canvas.
	 * @return The preferred size of the canvas.
	 */
	public Dimension getPreferredSize()
	{
		// Minimum, preferred and maximum return the same object, so layouts keep the canvas at
		// exactly this size.
		return m_Dimension;
	}

	/**
	 * Returns the minimum size of the viewer canvas. see <code>getPreferredSize
	 * </code>.
	 * @return The minimum size of the canvas.
	 */
	public Dimension getMinimumSize()
	{
		return m_Dimension;
	}

	/**
	 * Returns the maximum size of the viewer canvas. see <code>getPreferredSize
	 * </code>.
	 * @return The maximum size of the canvas.
	 */
	public Dimension getMaximumSize()
	{
		return m_Dimension;
	}
	
	public JComponent getCanvasComponent()
	{
		return this;
	}

	// Java swing paint
	public void paintComponent(Graphics g)
	{
		if (m_BackgroundColor != null)
		{
			Graphics2D g2 = (Graphics2D) g;
			g2.setPaint(m_BackgroundColor);
			// Only the clip area is filled; subclasses call this first so the page is drawn over
			// the background.
			g2.fill(g2.getClip());
		}
	}
	
	/**
	 * Displays the first page in a document.
	 */
	public void first()
	{
		// This sets page 1 even when the document has no pages.
		m_PageNo = 1;
		repaint();
		fireChanged();
	}

	/**
	 * Displays the previous page in a document if this is not the first page.
	 * @return True if the page has changed, false if already on the first page.
	 */
	public boolean previous()
	{
		if (m_PageNo > 1)
		{
			m_PageNo--;
			repaint();
			fireChanged();
			return true;
		}
		return false;
	}

	/**
	 * Displays the next page in a document if this is not the last page.
	 * @return True if the page has changed, false if already on the last page.
	 */
	public boolean next()
	{
		// With no pages the count is 0, so this returns false.
		if (m_PageNo < getPageCount())
		{
			m_PageNo++;
			repaint();
			fireChanged();
			return true;
		}
		return false;
	}

	/**
	 * Displays the last page in the document.
	 */
	public void last()
	{
		// With no pages this sets page 0.
		m_PageNo = getPageCount();
		repaint();
		fireChanged();
	}

	/**
	 * Displays the given page (if it exists).
	 * @param page The page to go to.
	 * @return True if the page is within the document and the view switched to it, false if
	 * it is not a valid page number.
	 */
	public boolean gotoPage(int page)
	{
		if (page < 1 || page > getPageCount())
		{
			return false;
		}
		m_PageNo = page;
		repaint();
		fireChanged();
		return true;
	}
	
	protected void fireChanged()
	{
		if (m_Listeners != null)
		{
			for (ChangeListener listener: m_Listeners)
			{
				// Every listener gets the same reused event, whose source is this canvas.
				listener.stateChanged(m_ChangeEvent);
			}
		}
	}
	
	protected Dimension m_Dimension = DEFAULT_SIZE;
	protected int m_PageNo = 1;
	protected int m_ZoomPercent = 100;
	protected boolean m_BitmapZoom;
	protected List<ChangeListener> m_Listeners;
	private ChangeEvent m_ChangeEvent = new ChangeEvent(this);
	private Paint m_BackgroundColor = Color.gray;

	/**
	 * This is the size used when no document is attached.
	 */
	protected static final Dimension DEFAULT_SIZE = new Dimension(700, 800);
}
