package com.alvator.glint.viewer;

import com.alvator.glint.EyeConstants;
import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.glint.g2d.URLMap;
import com.alvator.print.Printable;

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
 * The Glint canvas displays the document provided by a Glint Eye.  It implements
 * the printable interface so that documents can be printed.  It also implements the
 * INavigation interface so it can be controlled from the viewers toolbar.
 * </p>
 */
public class GlintCanvas extends ViewerCanvas implements Printable
{
	/**
	 * Constructor.  It checks for the glint.highlight.urls system property and sets
	 * the highlight url flag to true or false based on it's value.
	 */
	public GlintCanvas()
	{
		try
		{
			// Reading a system property can throw SecurityException; the flag then stays false and
			// highlighting can still be turned on with setHighlightURLs.
			m_HighlightURLS = "true".equals(System.getProperty("glint.highlight.urls"));
		}
		catch (SecurityException ex)
		{}
	}
	
	public void setObject(Object obj)
	{
		m_Eye = (IEye) obj;
		// A non-IEye object throws ClassCastException. The page is reset directly, so change
		// listeners are not told.
		m_PageNo = 1;
	}
	
	public void read(InputStream is) throws IOException
	{
		m_Eye = new EyeReader(is);
		m_PageNo = 1;
	}
	
	/**
	 * Sets the Glint Eye for the canvas and returns to the first page.
	 * @param eye The eye to attach to the canvas.
	 */
	public void setEye(IEye eye)
	{
		m_Eye = eye;
		m_PageNo = 1;
	}

	/**
	 * Gets the Glint Eye attached to the canvas.
	 * @return The associated Glint Eye.
	 */
	public IEye getEye()
	{
		return m_Eye;
	}

	/**
	 * Sets the canvas scrolling flag.  If the canvas is scrolled, resizing it
	 * revalidates the enclosing scroll container.
	 * @param sc True if the canvas is inside a scroll container.
	 */
	public void setScrolled(boolean sc)
	{
		m_Scrolled = sc;
	}

	/**
	 * Returns true if the canvas is in scroll mode.
	 * @return True if in scroll mode.
	 */
	public boolean isScrolled()
	{
		return m_Scrolled;
	}

	/**
	 * Sets the highlight urls flag.
	 * @param hu If true urls found while rendering the page are highlighted, if
	 * false no highlighting is done.
	 */ 
	public void setHighlightURLs(boolean hu)
	{
		m_HighlightURLS = hu;
	}
	
	/**
	 * Returns true if url highlighting is in effect.
	 * @return True if url highlighting is in effect.
	 */
	public boolean isHighlightURLs()
	{
		return m_HighlightURLS;
	}
	
	/**
	 * Returns the number of pages in the associated glint eye.
	 * @return The number of pages in the glint eye.  If no eye is attached, 0 is returned.
	 */
	public int getPageCount()
	{
		if (m_Eye == null)
		{
			return 0;
		}
		return m_Eye.getPageCount();
	}

	/**
	 * Returns the number of pages in the associated glint eye.
	 * @return The number of pages.  If no eye is attached, 0 is returned.
	 */
	// Java print
	public int getNumberOfPages()
	{
		if (m_Eye == null)
		{
			return 0;
		}
		return m_Eye.getPageCount();
	}

	public void update()
	{
		updateSize();
		// The size is recomputed before repainting so the scroll container matches the current
		// zoom.
		repaint();
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (m_Eye != null)
		{
			Graphics2D g2D = (Graphics2D) g;
			// The bitmap path is used only above 100%; bitmap zoom at or below 100% falls through
			// to vector drawing.
			if (m_BitmapZoom && m_ZoomPercent > 100)
			{
				// Render the page at 100% into a bitmap, then scale the bitmap up.
				int width = m_Eye.getWidth() / 20;
				// Eye sizes are divided by 20 to get pixels, truncating, e.g. width 11900 gives
				// 595.
				int height = m_Eye.getHeight() / 20;
				BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = (Graphics2D) bi.getGraphics();
				Map rh = new HashMap();
				rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				g2.setRenderingHints(rh);
				// The clip limits drawing to the bitmap, which is rendered at 100% with no zoom
				// passed to GlintGraphics2D.
				g2.setClip(0, 0, width, height);
				GlintGraphics2D glintG = new GlintGraphics2D(g2);
				m_Eye.getResources(glintG);
				m_Eye.getPage(m_PageNo, glintG);
				// The URL map is replaced on every paint, so getURLMap always reflects the page
				// painted last.
				m_URLMap = glintG.getURLMap();
				if (m_HighlightURLS)
				{
					// Highlights are drawn after the page so they sit on top of its content.
					showURLs(g2, m_URLMap);
				}
				// The Glint graphics are flushed before the bitmap graphics are disposed.
				glintG.flush();
				g2.dispose();
				
				// The 100% bitmap is stretched, e.g. 595x842 at 200% is drawn at 1190x842*2 =
				// 1190x1684.
				g2D.drawImage(bi, 0, 0, width * m_ZoomPercent / 100, height * m_ZoomPercent / 100, null);
				bi.flush();
			}
			else if (m_Eye.getPageCount() > 0)
			{
				Map rh = new HashMap();
				rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				g2D.setRenderingHints(rh);
				GlintGraphics2D glintG = 
					new GlintGraphics2D(g2D, m_ZoomPercent);
				m_Eye.getResources(glintG);
				m_Eye.getPage(m_PageNo, glintG);
				m_URLMap = glintG.getURLMap();
				if (m_HighlightURLS)
				{
					showURLs(g2D, m_URLMap);
				}
				glintG.flush();
			}
		}
	}

	// Java print	
	public PageFormat getPageFormat(int pageIndex) 
	{ 
		// The print page index is 0-based and eye pages are 1-based, so index 0 asks for page 1.
		IEye.PageSetup ps = m_Eye.getPageSetup(pageIndex + 1);
		java.awt.print.Paper paper = new java.awt.print.Paper();
		PageFormat pageFormat = new PageFormat();
		// orientation 2 means the page is laid out sideways
		if (ps.orientation == EyeConstants.LANDSCAPE)
		{
			paper.setSize(ps.height / 20, ps.width / 20);
			paper.setImageableArea(0, 0, ps.height / 20, ps.width / 20);
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
		}
		else
		{
			paper.setSize(ps.width / 20, ps.height / 20);
			paper.setImageableArea(0, 0, ps.width / 20, ps.height / 20);
			pageFormat.setOrientation(PageFormat.PORTRAIT);
		}
		pageFormat.setPaper(paper);
		return pageFormat; 
	} 

	// Java print
	public int print(Graphics g, PageFormat format, int pageIndex) 
	{
		// The index is 0-based. Returning NO_SUCH_PAGE past the last page ends the print job, and
		// with no eye the count is 0.
		if (pageIndex >= 0 && pageIndex < getPageCount())
		{
			Graphics2D g2d = (Graphics2D) g;
			GlintGraphics2D gdl = new GlintGraphics2D(g2d);
			m_Eye.getResources(gdl);
			m_Eye.getPage(pageIndex + 1, gdl);
			return java.awt.print.Printable.PAGE_EXISTS;
		}
		else
		{
			return java.awt.print.Printable.NO_SUCH_PAGE;
		}
	}

	public java.awt.print.Printable getPrintable(int pageIndex) 
	{
		// One Printable serves every page; print picks the page by its index.
		return this;
	}

	public URLMap getURLMap()
	{
		return m_URLMap;
	}

	private void showURLs(Graphics2D g2D, URLMap map)
	{
		// The colour carries an alpha value, so highlights blend with the page underneath.
		g2D.setPaint(new Color(0x80e0e050, true));
		// URL shapes use the eye's units, 20 per pixel, so the transform is scaled down while
		// painting them.
		g2D.scale(1.0D / 20.0D, 1.0D / 20.0D);
		Iterator iter = map.getStructIterator();
		while (iter.hasNext())
		{
			URLMap.URLStruct urlS = (URLMap.URLStruct) iter.next();
			urlS.paint(g2D);
		}
		// The scale is restored so later drawing on this graphics is unaffected.
		g2D.scale(20.0D, 20.0D);
	}
	
	private void updateSize()
	{
		if (m_Eye != null)
		{
			int width = m_Eye.getWidth() / 20;
			int height = m_Eye.getHeight() / 20;
			// The zoom is applied after converting to pixels, e.g. 595 at 150% gives 892.
			int zWidth = width * m_ZoomPercent / 100;
			int zHeight = height * m_ZoomPercent / 100;
			m_Dimension = new Dimension(zWidth, zHeight);
		}
		else
		{
			m_Dimension = DEFAULT_SIZE;
		}
		// The component three levels up is validated so the enclosing scroll container lays out
		// the new size. This stops quietly if any parent is missing.
		invalidate();
		if (m_Scrolled)
		{
			Container parent = getParent();
			if (parent != null)
			{
				parent = parent.getParent();
			}
			if (parent != null)
			{
				parent = parent.getParent();
			}
			if (parent != null)
			{
				parent.validate();
			}
		}
	}
	
	/**
	 * The eye is not serialized; after deserialization it is null, and the canvas shows nothing
	 * and reports 0 pages.
	 */
	private transient IEye m_Eye;
	private boolean m_Scrolled = true;
	private boolean m_HighlightURLS;
	private URLMap m_URLMap;
	
	private static final long serialVersionUID = 1L;
}
