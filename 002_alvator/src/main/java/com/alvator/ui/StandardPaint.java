package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

//------------------------------------------------------------------------------
/**
 * Paint instance for a standard type used within the application.
 * It is probably more appropriate to use the Paint interface to ensure
 * proper persistance and application.
 * <p>
 * A standard Paint is realized via a TexturePaint and a corresponding
 * image.  Instances of StandardPaint can be loaded from a thorough 
 * listing and can shared.  This shared static reference can then be
 * used in setting top level Paint types or elsewhere as needed.
 *
 *	@see java.awt.Paint
 *	@see java.awt.TexturePaint
 *	@see java.awt.Image
 *
 *	@see StandardColor
 */
public final class StandardPaint	implements Paint
	{
	//--------------------------------------------------------------------------
	/**
	 * Lookup the standard paint with the given name or NONE if the given
	 * standard paint was not found.
	 *
	 * @param name name of the standard paint.
	 */
	public static Paint lookup (String name)
		{
		// NONE is the fallback, so an unknown name never yields null here.
		return lookup (name, NONE);
		}
	//--------------------------------------------------------------------------
	/**
	 * Lookup the standard paint with the given name or use the given
	 * default paint if the given standard paint was not found.
	 *
	 * @param name name of the standard paint.
	 * @param defaultPaint default paint to return if not found.
	 */
	public static Paint lookup (String name, Paint defaultPaint)
		{
		// Keys are stored lowercased with Locale.ENGLISH, as in the constructor, so lookup ignores
		// case and does not depend on the default locale. A null name throws NullPointerException.
		Paint ret = (Paint)m_PaintMap.get (name.toLowerCase (Locale.ENGLISH));
	
		if (ret != null)
			return ret;

		// Names with no textured paint fall back to the standard colours, so the result may be a
		// plain Color rather than a StandardPaint.
		Color color = StandardColor.lookup (name, (Color)null);
		if (color != null)
			return color;

		return defaultPaint;
		}
	//--------------------------------------------------------------------------
	/**
	 * Construct an instance of StandardPaint with the given parameters.
	 *
	 * @param name name of the StandardPaint.
	 * @param filename filename of the StandardPaint image to load.
	 */
	private StandardPaint (String name, String filename)
		{
		m_Name = name;

		try
			{
			m_Paint = buildTexturedPaint (filename);
			m_Image = ((TexturePaint)m_Paint).getImage ();
			}
		catch (IOException e)
			{
			m_Log.error ("Unable to load Paint: " + filename + ": " + e);
			// A missing or unreadable image degrades this paint to solid white with EMPTY_IMAGE as
			// its icon, so class initialisation does not abort on a bad resource.
			m_Paint = Color.WHITE;
			m_Image = EMPTY_IMAGE;
			}

		// Each instance registers itself on construction. A second paint with the same lowercased
		// name replaces the map entry, but both remain in the list.
		m_PaintMap.put (m_Name.toLowerCase (Locale.ENGLISH), this);
		m_List.add (this);
		}
	//--------------------------------------------------------------------------
	/*
	 * Interface methods.
	 */
	 public PaintContext createContext (
		ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
		AffineTransform xform, RenderingHints hints)
		{
		return m_Paint.createContext (
			cm, deviceBounds, userBounds, xform, hints);
		}
	//--------------------------------------------------------------------------
	public int getTransparency ()
		{
		return m_Paint.getTransparency ();
		}
	//--------------------------------------------------------------------------
	public Image getIcon ()
		{
		return m_Image;
		}
	//--------------------------------------------------------------------------
	public String getName ()
		{
		return m_Name;
		}
	//--------------------------------------------------------------------------
	/*
	 * Utility methods.
	 */
	private static Paint buildTexturedPaint (String filename)
		throws IOException
		{
		InputStream is = getInputStream (filename);
		BufferedImage image;
		try
			{
			image = ImageIO.read (is);
			}
		finally
			{
			is.close ();
			}

		// The anchor rectangle is the image's own size at the origin, so the pattern repeats at
		// its native pixel size. For example, an 8 by 8 image tiles every 8 user units.
		return new TexturePaint (image, 
			new Rectangle2D.Float (0, 0, image.getWidth (), image.getHeight ()));
		}
	//--------------------------------------------------------------------------
	private static InputStream getInputStream (String filename)
		throws IOException
		{
		InputStream is = getContextInputStream (filename);

		if (is != null)
			return is;

		// The message shows the full resource path that was searched.
		throw new IOException ("Resource stream not found: "
			+ "resources/fill/" + filename);
		}
	//--------------------------------------------------------------------------
	private static InputStream getContextInputStream (String filename)
		throws IOException
		{
		// The resource is resolved under resources/fill/ through the context class loader, and a
		// missing resource gives null.
		return Thread.currentThread ().getContextClassLoader (
			).getResourceAsStream ("resources/fill/" + filename);
		}
	//--------------------------------------------------------------------------
	/**
	 * Return all standard Paints.
	 *
	 * @return all PaintS.
	 */
	public static Collection<StandardPaint> getPaints ()
		{
		// This is a read-only view of the live list, not a copy.
		return Collections.unmodifiableCollection (m_List);
		}
	//--------------------------------------------------------------------------
	/**
	 * Build an empty image to be used in the event of a missing icon.
	 */
	private static BufferedImage buildEmptyImage ()
		{
		try
			{
			// The 16 by 16 white ARGB image stands in as the icon for paints whose image failed to
			// load.
			BufferedImage image = new BufferedImage (
				16, 16, BufferedImage.TYPE_INT_ARGB);

			Graphics g = image.getGraphics ();
			g.setColor (Color.WHITE);
			g.fillRect (0, 0, 16, 16);
			g.dispose ();

			return image;
			}
		catch (Throwable e)
			{
			m_Log.warn ("Unable to create a default empty image: " + e);
			}
		
		// This is reached only if the image cannot be created. EMPTY_IMAGE is then null, and
		// fallback paints have no icon.
		return null;
		}
	//--------------------------------------------------------------------------
	/*
	 * Class data.
	 */
	private static ElxLoggerJ m_Log = 
		ElxLoggerJ.getLogger (StandardPaint.class);
	
	/**
	 * This must be declared after m_Log, because buildEmptyImage logs through it. It must also
	 * come before the paint constants, which use it when their image fails to load.
	 */
	public static final BufferedImage EMPTY_IMAGE = buildEmptyImage ();

	private Image m_Image;
	private String m_Name;
	private Paint m_Paint;

	//--------------------------------------------------------------------------
	/*
	 * Static data.
	 */
	private static Map<String, StandardPaint>
		m_PaintMap = new TreeMap<String, StandardPaint> ();
	/**
	 * Both registries must be initialised before the constants below, because static initialisers
	 * run in textual order and the constructor adds to them.
	 */
	private static ArrayList<StandardPaint>
		m_List = new ArrayList<StandardPaint> ();

	/**
	 * Each constant loads its image and registers itself during class initialisation. Keep these
	 * declarations last.
	 */
	public static final StandardPaint
		NONE = new StandardPaint ("None", "none.png"),
		DIAG = new StandardPaint ("Diag", "diag.png"),
		DIAG2 = new StandardPaint ("Diag2", "diag2.png"),
		HORIZ = new StandardPaint ("Horiz", "horiz.png"),
		HORIZ2 = new StandardPaint ("Horiz2", "horiz2.png"),
		RDIAG = new StandardPaint ("RDiag", "rdiag.png"),
		RDIAG2 = new StandardPaint ("RDiag2", "rdiag2.png"),
		STITCH = new StandardPaint ("Stitch", "stitch.png"),
		VERT = new StandardPaint ("Vert", "vert.png"),
		VERT2 = new StandardPaint ("Vert2", "vert2.png"),
		VWAVE = new StandardPaint ("VWave", "vwave.png"),
		WAVE = new StandardPaint ("Wave", "wave.png");
	}

// FINIS
