/*
 * Rasterises each page through an EyeRenderer into a black-and-white image and turns it into PCL
 * raster commands. Everything is buffered in m_Out until endReport copies it to the result's
 * stream. startReport must come first: it resets the printer and sets duplex and registration.
 * Every page but the first is preceded by a form feed.
 */
package com.alvator.report2.engine;

import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.RenderDetails;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes each page as a PCL 5 monochrome raster at 150 dpi. The PCL render details give the
 * registration offsets (OffsetX, OffsetY, in twips) and the duplex Sides.
 */
public class PCLPageListener implements PageListener
{
    public static final int DPI = 150;

    public PCLPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source)
    {
        m_Renderer.startReport (source);
        RenderDetails rd = source.getRenderDetails ();
        command ("E");
        // 0 is simplex, 1 binds on the long edge and 2 on the short edge; any other or missing
        // Sides value gives 0.
        command ("&l" + sides (rd == null ? null : rd.getParameterValue ("Sides")) + "S");
        // twips to decipoints
        command ("&l" + offset (rd, "OffsetX") / 2 + "U");
        // An OffsetY of 100 twips becomes 50 decipoints. Missing, blank or non-numeric offsets
        // give 0.
        command ("&l" + offset (rd, "OffsetY") / 2 + "Z");
    }

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page)
    {
        // A letter-size width of 12240 twips gives 12240 * 150 / 1440 = 1275 dots. The minimum of
        // 1 keeps an empty page valid for BufferedImage.
        int w = Math.max (1, page.getWidth () * DPI / 1440), h = Math.max (1, page.getHeight () * DPI / 1440);
        BufferedImage img = new BufferedImage (w, h, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = img.createGraphics ();
        // A new binary image is all black, so it is whitened before drawing.
        g.setColor (Color.white);
        g.fillRect (0, 0, w, h);
        g.scale (DPI / 72.0, DPI / 72.0);
        GlintGraphics2D gg = new GlintGraphics2D (g);
        // Each page draws through a new GlintGraphics2D, so images are defined again on it rather
        // than referred to by numbers from an earlier page.
        m_Renderer.disposeCache ();
        m_Renderer.renderPage (page, 0, gg);
        gg.flush ();
        g.dispose ();

        if (m_Pages++ > 0)
            {m_Out.write ('\f');}
        // Each page sets 150 dpi, moves the cursor to the top-left, gives the raster width in dots
        // and starts raster graphics at the cursor.
        command ("*t" + DPI + "R");
        command ("*p0x0Y");
        command ("*r" + w + "S");
        command ("*r1A");
        // Rows are packed 8 dots per byte with the first dot in the high bit. A width of 1275
        // needs 160 bytes, and dot 9 sets 0x40 in byte 1.
        byte[] row = new byte[(w + 7) / 8];
        for (int y = 0; y < h; y++)
        {
            java.util.Arrays.fill (row, (byte) 0);
            for (int x = 0; x < w; x++)
            {
                // PCL sets a bit for a black dot
                if ((img.getRGB (x, y) & 0xffffff) == 0)
                    {row[x >> 3] |= (byte) (0x80 >> (x & 7));}
            }
            command ("*b" + row.length + "W");
            m_Out.write (row, 0, row.length);
        }
        command ("*rB");
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        // A last form feed ejects the final page before the closing reset. The try-with-resources
        // block closes the result's stream after the copy.
        m_Out.write ('\f');
        command ("E");
        try (OutputStream os = m_Result.getOutputStream ())
        {
            m_Out.writeTo (os);
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write PCL: " + ex, ex);}
    }

    /**
     * Each command is the ESC byte followed by its ASCII text.
     */
    private void command (String c)
    {
        m_Out.write (27);
        m_Out.writeBytes (c.getBytes (StandardCharsets.US_ASCII));
    }

    private static int sides (String sides)
    {
        if ("TwoSidedLongEdge".equals (sides)) return 1;
        if ("TwoSidedShortEdge".equals (sides)) return 2;
        return 0;
    }

    private static int offset (RenderDetails rd, String name)
    {
        String v = rd == null ? null : rd.getParameterValue (name);
        try
            {return v == null || v.trim ().isEmpty () ? 0 : Integer.parseInt (v.trim ());}
        catch (NumberFormatException ex)
            {return 0;}
    }

    private final Result m_Result;
    private final EyeRenderer m_Renderer = new EyeRenderer (false);
    private final ByteArrayOutputStream m_Out = new ByteArrayOutputStream ();
    private int m_Pages;
}
