package com.alvator.glint.awt;

import com.alvator.glint.viewer.Zoomable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base component for displaying the pages of a document, with navigation
 * and zoom support.
 *
 */

public abstract class AWTViewerCanvas extends Component implements
  IViewerCanvas, Zoomable, Serializable
{
	/**
	 * Size used when there is no content.
	 */
	protected static final Dimension DEFAULT_SIZE = new Dimension(700,800);

	public void addChangeListener(ChangeListener listener)
	{
		// The list is created on the first add. Adding the same listener twice makes it notified
		// twice.
		if(m_Listeners == null) {
			m_Listeners = new ArrayList<>();
		}
		
		m_Listeners.add(listener);
	}
	
	public void removeChangeListener(ChangeListener listener)
	{
		if(m_Listeners != null) {
			m_Listeners.remove(listener);
		}
	}
	
  public abstract void setObject(Object obj);

  /**
   * Read the content of this component from a file. The type of the content
   * depends on the intended functionality of the inherited component.
   *
   * @param file the file
   * @exception IOException IO error happens
   */
  public void read(File file)
    throws IOException
  {
    // The stream is always closed. Errors from close are dropped, but errors from read propagate.
    InputStream ips = null;
    try {
      ips = new FileInputStream(file);
      read(ips);
    }
    finally {
      if (ips != null) {
        try {
          ips.close();
        }
        catch (IOException e) {}
      }
    }
  }

  /**
   * Read the content of this component from a InputStream object. The format
   * of the data stream depends on the functionality of the inherited class
   *
   * @param ips the input stream
   * @exception IOException IO error happens
   */
  public abstract void read(InputStream ips)
    throws IOException;

  /**
   * Update the content of this component. This method will be invoked every
   * time when the content or page index is changed. The result of rendering
   * depends on the functionality of the inherited class.
   */
  public abstract void update();

  /**
   * Get the total number of pages in this document.
   *
   * @return the total number of pages
   */
  public abstract int getPageCount();

  public abstract String getStatus();

  public void setZoomPercent(int percent)
  {
    // Takes effect only on the next update(). No range check is made and no event is fired.
    m_ZoomPercent = percent;
  }

  public int getZoomPercent()
  {
    return m_ZoomPercent;
  }

  public void setBitmapZoom(boolean bitmapZoom)
  {
    this.m_BitmapZoom = bitmapZoom;
  }

  public boolean isBitmapZoom()
  {
    return m_BitmapZoom;
  }

  public void setBackgroundColor(Color color)
  {
    m_BackgroundColor = color;
  }

  public Color getBackgroundColor()
  {
    return m_BackgroundColor;
  }

  /**
   * Set the current page number of the content.
   *
   * @param pageNo the page number
   */
  public void setPageNo(int pageNo)
  {
    // No bounds check and no repaint, unlike gotoPage(). Listeners are still notified.
    m_PageNo = pageNo;
	fireChanged();
  }

  /**
   * Get the current page number of the content.
   *
   * @return the current page number
   */
  public int getPageNo()
  {
    return m_PageNo;
  }

  /**
   * Get the preferred size of this component.
   *
   * @return the size
   */
  public Dimension getPreferredSize()
  {
    // Preferred, minimum and maximum are the same object, so layouts cannot stretch or shrink the
    // canvas.
    return m_Dimension;
  }

  /**
   * Get the minimum size of this component.
   *
   * @return the size
   */
  public Dimension getMinimumSize()
  {
    return m_Dimension;
  }

  /**
   * Get the maximum size of this component.
   *
   * @return the size
   */
  public Dimension getMaximumSize()
  {
    return m_Dimension;
  }

  public Component getCanvasComponent()
  {
    return this;
  }

  public void paint(Graphics grf)
  {
    // Subclasses call this first so the background lies under the page.
    Dimension dim = getSize();
    grf.setColor(m_BackgroundColor);
    grf.fillRect(0, 0, dim.width, dim.height);
  }

  /**
   * Go to the first page of the content.
   */
  public void first()
  {
    // Sets page 1 even when there are no pages.
    m_PageNo = 1;
    repaint();
	fireChanged();
  }

  /**
   * Go to the previous page of the document. If the current page number is
   * one, the method will do nothing and return false.
   *
   * @return if the action succeeds
   */
  public boolean previous()
  {
    if (m_PageNo > 1) {
      m_PageNo--;
      repaint();
	  fireChanged();
	  return true;
    }
    return false;
  }

  /**
   * Go to the next page of the document. If the current page number is equal
   * to the total number of pages, the method will do nothing and return false.
   *
   * @return if the action succeeds
   */
  public boolean next()
  {
    if (m_PageNo < getPageCount()) {
      m_PageNo++;
      repaint();
	  fireChanged();
	  return true;
    }
    return false;
  }

  /**
   * Go to the last page of the content.
   *
   */
  public void last()
  {
    // With zero pages this sets the page to 0.
    m_PageNo = getPageCount();
    repaint();
	fireChanged();
  }

  /**
   * Go to a page. This method will do nothing when the page number is invalid
   *
   * @param pageNo the target page number
   * @return true if the action succeeds
   */
  public boolean gotoPage(int pageNo)
  {
    // Only 1 to getPageCount() is accepted. Listeners hear only of successful moves.
    if (pageNo >= 1 && pageNo <= getPageCount()) {
      m_PageNo = pageNo;
      repaint();
	  fireChanged();
	  return true;
    }
    return false;
  }
  
  protected void fireChanged()
  {
	  // Listeners are called in the order added with one shared event. They must not add or remove
	  // listeners from stateChanged, since the list is iterated directly.
	  if(m_Listeners != null) {
		  for(ChangeListener listener : m_Listeners) {
			  listener.stateChanged(m_ChangeEvent);
		  }
	  }
  }

  protected Dimension m_Dimension = DEFAULT_SIZE;  // Preferred size
  /**
   * Starts at 1 even before any content is loaded.
   */
  protected int       m_PageNo = 1;               // Current page index (starting from 1)
  protected int       m_ZoomPercent = 100;  // Zoom level in percentage
  protected boolean   m_BitmapZoom;         // Bitmap zoom
  protected List<ChangeListener> m_Listeners;

  /**
   * Reused for every notification, with this canvas as its source.
   */
  private ChangeEvent   m_ChangeEvent = new ChangeEvent(this);
  private Color         m_BackgroundColor = Color.gray;
}
