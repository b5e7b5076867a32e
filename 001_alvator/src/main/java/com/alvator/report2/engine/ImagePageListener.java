/*
 * Keeps one image per page in memory and writes them all in endReport. startReport reads the DPI
 * and picks the image type, with WBMP taking precedence over Greyscale. Each addPage sizes an
 * image from the page's twips and has an EyeRenderer draw the page into it through
 * GlintGraphics2D. endReport then either zips the images one per entry or stacks them into a
 * single image.
 */
package com.alvator.report2.engine;

import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.RenderDetails;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Draws each page into an image on white, at the DPI of the image render details (the render
 * wizard's Image page; 72 without, twips / 20 = pixels), in grey where they say Greyscale. Zipped,
 * each page is a file page1.png, page2.png, ...; otherwise the pages are stacked into one image.
 */
public class ImagePageListener implements PageListener
{
    /** @param format an ImageIO format name: "png", "jpeg", "tiff", "bmp" or "wbmp" */
    public ImagePageListener (Result result, String format, boolean zip)
    {
        m_Result = result;
        m_Format = format;
        m_Zip = zip;
    }

    public void startReport (PageSource source)
    {
        m_Renderer.startReport (source);
        RenderDetails rd = source.getRenderDetails ();
        // A DPI value that is not an integer, such as "150 dpi", falls back to 72.
        try
            {m_DPI = Integer.parseInt (rd.getParameterValue ("DPI", "72").trim ());}
        catch (NumberFormatException ex)
            {m_DPI = 72;}
        // WBMP holds black and white only
        m_Type = "wbmp".equals (m_Format) ? BufferedImage.TYPE_BYTE_BINARY
            : rd.isSet ("Greyscale") ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB;
    }

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page)
    {
        // An A4 width of 11906 twips at 150 DPI gives 11906 * 150 / 1440 = 1240 pixels. The
        // minimum of 1 keeps a zero-size page valid for BufferedImage.
        BufferedImage img = new BufferedImage (Math.max (1, page.getWidth () * m_DPI / 1440), Math.max (1, page.getHeight () * m_DPI / 1440),
                m_Type);
        Graphics2D g = img.createGraphics ();
        // A new image starts black, so the page is whitened before drawing.
        g.setColor (Color.white);
        g.fillRect (0, 0, img.getWidth (), img.getHeight ());
        g.scale (m_DPI / 72.0, m_DPI / 72.0);
        g.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        GlintGraphics2D gg = new GlintGraphics2D (g);
        // Each page draws through a new GlintGraphics2D, so clearing the table has every image
        // defined again on it rather than referred to by a number defined on an earlier page.
        m_Renderer.disposeCache ();
        m_Renderer.renderPage (page, 0, gg);
        // The Glint graphics is flushed while the Graphics2D beneath it can still draw, that is,
        // before dispose.
        gg.flush ();
        g.dispose ();
        m_Pages.add (img);
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        try
        {
            OutputStream os = m_Result.getOutputStream ();
            if (m_Zip)
            {
                ZipOutputStream zip = new ZipOutputStream (os);
                // JPEG entries end in .jpg, such as page3.jpg, matching the pipeline's file
                // extension.
                String ext = "jpeg".equals (m_Format) ? "jpg" : m_Format;
                for (int i = 0; i < m_Pages.size (); i++)
                {
                    zip.putNextEntry (new ZipEntry ("page" + (i + 1) + "." + ext));
                    ImageIO.write (m_Pages.get (i), m_Format, zip);
                    zip.closeEntry ();
                }
                // finish writes the zip's directory but, unlike close, leaves the result's stream
                // open.
                zip.finish ();
            }
            else
                {ImageIO.write (stack (), m_Format, os);}
            os.flush ();
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write image: " + ex, ex);}
    }

    private BufferedImage stack ()
    {
        // The stack is as wide as the widest page and as tall as all pages together. Pages of
        // 595x842 and 842x595 give 842x1437, with white to the right of the narrower one. With no
        // pages, it is a single white pixel.
        int w = 1, h = 0;
        for (BufferedImage p : m_Pages)
        {
            w = Math.max (w, p.getWidth ());
            h += p.getHeight ();
        }
        BufferedImage all = new BufferedImage (w, Math.max (1, h), m_Type);
        Graphics2D g = all.createGraphics ();
        g.setColor (Color.white);
        g.fillRect (0, 0, w, Math.max (1, h));
        int y = 0;
        for (BufferedImage p : m_Pages)
        {
            g.drawImage (p, 0, y, null);
            y += p.getHeight ();
        }
        g.dispose ();
        return all;
    }

    private final Result m_Result;
    private final String m_Format;
    private final boolean m_Zip;
    private int m_DPI = 72;
    private int m_Type = BufferedImage.TYPE_INT_RGB;
    private final EyeRenderer m_Renderer = new EyeRenderer (false);
    private final List<BufferedImage> m_Pages = new ArrayList<BufferedImage> ();
}
