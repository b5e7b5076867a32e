package com.alvator.glint.awt;

import com.alvator.glint.EyeConstants;
import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.glint.g2d.URLMap;
import com.alvator.print.Printable;
import com.alvator.util.StrBuffer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows the pages of an IEye. IEye widths and heights are divided by 20 to get pixels at 100%
 * zoom, and page numbers count from 1.
 */
public class AWTGlintCanvas extends AWTViewerCanvas implements Printable
{

  private static final long	serialVersionUID = 1L;
  private transient IEye 		m_Eye;                // current IEye
  private boolean				m_Scrolled = true;
  private boolean				m_HighlightURLS;
  private URLMap				m_URLMap;

  public AWTGlintCanvas()
  {
    try {
      // Only the exact string "true" turns highlighting on. If reading the property is refused, it
      // stays off.
      m_HighlightURLS = "true".equals(System.getProperty("glint.highlight.urls"));
    }
    catch (SecurityException e) {
      //Applet does not have permission to read property
    }
  }

  public void setObject(Object obj)
  {
    m_Eye = (IEye)obj;
  }

  /**
   * Read the content of this component from a InputStream object.
   *
   * @param ips the input stream of the content
   * @exception IOException IO error happens
   */
  public void read(InputStream ips)
    throws IOException
  {
    // Resets to the first page but fires no change event and does not resize. Callers call
    // update() afterwards.
    m_PageNo = 1;
    m_Eye = new EyeReader(ips);
  }

  /**
   * Set the IEye object for this component.
   *
   * @param eye the IEye object
   */
  public void setEye(IEye eye)
  {
    m_Eye = eye;
  }

  /**
   * Get the IEye object of this component.
   *
   * @return the IEye object
   */
  public IEye getEye()
  {
    return m_Eye;
  }
  
  public void setScrolled(boolean scrolled)
  {
	  m_Scrolled = scrolled;
  }
  
  public boolean isScrolled()
  {
	  return m_Scrolled;
  }
  
  public void setHighlightURLs(boolean highlightURLs)
  {
	  m_HighlightURLS = highlightURLs;
  }
  
  public boolean isHighlightURLs()
  {
	  return m_HighlightURLS;
  }
  
  /**
   * Get the total number of pages in this document.
   *
   * @return the total number of pages
   */
  public int getPageCount()
  {
    // With no IEye this is 0, so last() moves to page 0 and next() always returns false.
    return m_Eye == null ? 0 : m_Eye.getPageCount();
  }

  /**
   * Same value as getPageCount().
   */
  public int getNumberOfPages()
  {
	  return m_Eye == null ? 0 : m_Eye.getPageCount();
  }

  
  /**
   * Update the content of this component. This method will be invoked every
   * time when the content or page index is changed.
   */
  public void update()
  {
    // Size must be recomputed before the repaint so the new zoom is used for layout and scrolling.
    updateSize();   // Update the component size
    repaint(); // Fire the paint method
  }

  /**
   * Paint the content of this component on the output stream contained in the
   * Graphics object. The rendering result depends on the data stream set
   * in the component.
   *
   * @param gra the graphics
   */
  public void paint(Graphics gra)
  {
    // Fills the background, so an empty canvas still paints gray rather than stale pixels.
    super.paint(gra);
    if (m_Eye == null) {
      return;
    }

    Graphics2D grf = (Graphics2D)gra;
    // Bitmap zoom draws the page at 100% into an image and stretches that image. For example,
    // width 12000 gives a 600-pixel image, drawn 1200 pixels wide at 200%. At 100% or below the
    // page is drawn directly.
    if (m_BitmapZoom && m_ZoomPercent > 100) {
      int w = m_Eye.getWidth() / 20;
      int h = m_Eye.getHeight() / 20;
      BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = (Graphics2D)img.getGraphics();
      Map map = new HashMap();
      map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      map.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g.setRenderingHints(map);
      g.setClip(0, 0, w, h);
      GlintGraphics2D ggrf = new GlintGraphics2D(g);
      // Resources must be loaded into the same GlintGraphics2D before the page that uses them.
      m_Eye.getResources(ggrf);
      m_Eye.getPage(m_PageNo, ggrf);
      // Kept from the most recent paint. getURLMap() returns null until the first paint.
      m_URLMap = ggrf.getURLMap();
      
      if(m_HighlightURLS) {
    	  showURLs(g, m_URLMap);
      }

      // Flushed before the image graphics are disposed.
      ggrf.flush();
      g.dispose();
      grf.drawImage(img, 0, 0, w * m_ZoomPercent / 100,
        h * m_ZoomPercent / 100, null);
      img.flush();
    }
    else if (m_Eye.getPageCount() > 0) {
      Map map = new HashMap();
      map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      map.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      grf.setRenderingHints(map);
      // Here the zoom is given to GlintGraphics2D, whereas the bitmap path draws at 100% and
      // scales the image instead.
      GlintGraphics2D ggrf = new GlintGraphics2D(grf, m_ZoomPercent);
      m_Eye.getResources(ggrf);
      m_Eye.getPage(m_PageNo, ggrf);
      m_URLMap = ggrf.getURLMap();
   	  if(m_HighlightURLS) {
    	  showURLs(grf, m_URLMap);
      }

      ggrf.flush();
    }

  }

  public PageFormat getPageFormat(int pageIndex)
  {
    // pageIndex is 0-based as in the AWT print API, and IEye pages are 1-based.
    IEye.PageSetup pageSetup = m_Eye.getPageSetup(pageIndex + 1);
    Paper paper = new Paper();
    PageFormat pageFormat = new PageFormat();
    // Orientation 2 is landscape. Paper always takes the dimensions in portrait order and
    // PageFormat rotates them, so width and height are swapped here.
    if (pageSetup.orientation == EyeConstants.LANDSCAPE) {
      paper.setSize(pageSetup.height / 20, pageSetup.width / 20);
      // The imageable area is the whole sheet, with no margins.
      paper.setImageableArea(0, 0, pageSetup.height / 20, pageSetup.width /
                             20);
      pageFormat.setOrientation(pageFormat.LANDSCAPE);
    }
    else {
      paper.setSize(pageSetup.width / 20, pageSetup.height / 20);
      paper.setImageableArea(0, 0, pageSetup.width / 20, pageSetup.height /
                             20);
      pageFormat.setOrientation(pageFormat.PORTRAIT);
    }
    pageFormat.setPaper(paper);
    return pageFormat;
  }

  /**
   * page is 0-based. Returning NO_SUCH_PAGE for an index at or past the page count ends the print
   * job.
   */
  public int print(Graphics g, PageFormat pf, int page)
  {
    if (page >= 0 && page < getPageCount()) {
      GlintGraphics2D ggrf = new GlintGraphics2D((Graphics2D)g);
      m_Eye.getResources(ggrf);
      m_Eye.getPage(page + 1, ggrf);
      return java.awt.print.Printable.PAGE_EXISTS;
    }
    else {
      return java.awt.print.Printable.NO_SUCH_PAGE;
    }
  }

  /**
   * One object serves every page, because print() picks the page by index.
   */
  public java.awt.print.Printable getPrintable(int page)
  {
    return this;
  }

  /**
   * Get the status message of this component. The message will be retrieved
   * from the resource file.
   *
   * @return the message
   */
  public String getStatus()
  {
    StrBuffer buffer = new StrBuffer();
    if (m_Eye != null) {
      // Reports the sizes of the raw resource data and the current page's data.
      buffer.append("res=" + m_Eye.getResources(0).length + " bytes ");
      buffer.append(" page=" + m_Eye.getPage(m_PageNo).length + " bytes ");
    }
    return buffer.toString();
  }
  
  public URLMap getURLMap()
  {
	  return m_URLMap;
  }
  
  
  private void showURLs(Graphics2D gr, URLMap urlMap)
  {
	  // ARGB with alpha 0x80, so the highlight is half transparent over the page.
	  gr.setPaint(new Color(0x80E0E050, true));
	  // URL areas are in IEye units, so they are scaled by 1/20 into pixels. The scale is undone
	  // afterwards so later drawing on gr is unaffected.
	  gr.scale(1d/20, 1d/20);
	  Iterator<URLMap.URLStruct> iter = urlMap.getStructIterator();
	  while(iter.hasNext()) {
		URLMap.URLStruct urlStruct = iter.next();
		urlStruct.paint(gr);
	  }
	  gr.scale(20, 20);
  }

  
  /**
   * Update the size of this component. The size depends on the width and
   * height of the IEye object and the zoom level.
   */
  private void updateSize()
  {
    if (m_Eye != null) {
      // Integer division happens before zoom. For example, 12010 / 20 = 600, which becomes 900 at
      // 150%.
      int w = m_Eye.getWidth() / 20;
      int h = m_Eye.getHeight() / 20;
      w = w * m_ZoomPercent / 100;
      h = h * m_ZoomPercent / 100;
      m_Dimension = new Dimension(w, h);
    }
    else {
      m_Dimension = DEFAULT_SIZE;
    }

    invalidate();
    // Validates the container three levels up so an enclosing scroller picks up the new size. If
    // any level is missing, nothing is validated.
    if (m_Scrolled) {
    	Container parent = getParent();
    	if(parent != null) {
    		parent = parent.getParent();
    	}
    	if(parent != null) {
    		parent = parent.getParent();
    	}
    	if(parent != null) {
    		parent.validate();
    	}
    }
  }
  
}
