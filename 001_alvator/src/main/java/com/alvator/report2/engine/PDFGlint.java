/*
 * Turns drawing calls given in twips into the content stream of one new PDF page. Every coordinate
 * and size is divided by 20, and y is flipped against the page height. Colour, stroke width and
 * font are kept as state and applied just before each drawing operation. Images are registered by
 * id first and drawn later by that id. Each PDFBox IOException leaves through run as an
 * UncheckedIOException, and the page's content stream must be closed with close before the
 * document is saved.
 */
package com.alvator.report2.engine;

import com.alvator.glint.IGlint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Draws Glint commands as one PDF page (twips / 20 = points; PDF's y axis points up). Text uses
 * the standard Helvetica, Times and Courier fonts; characters they cannot show become '?'.
 */
class PDFGlint implements IGlint
{
    PDFGlint (PDDocument doc, int width, int height) throws IOException
    {
        m_Doc = doc;
        m_Height = height;
        m_Width = width;
        // The page is sized in points: a 12240 x 15840 twip page becomes 612 x 792.
        PDPage page = new PDPage (new PDRectangle (width / 20f, height / 20f));
        doc.addPage (page);
        m_CS = new PDPageContentStream (doc, page);
    }

    public void setSize (int width, int height) {}
    public int getWidth () {return m_Width;}
    public int getHeight () {return m_Height;}

    public void defineImage (int id, byte[] data)
    {
        try
        {
            BufferedImage bi = ImageIO.read (new ByteArrayInputStream (data));
            // ImageIO.read gives null for data no installed reader understands; such an id stays
            // unregistered, and drawImage then draws nothing for it.
            if (bi != null)
                {m_Images.put (id, LosslessFactory.createFromImage (m_Doc, bi));}
        }
        catch (IOException ex)
            {throw new IllegalStateException (ex);}
    }

    public void setColor (int argb)
        {m_Color = new Color (argb, true);}

    public void setFont (String family, int style, int size)
    {
        String f = family == null ? "" : family.toLowerCase ();
        boolean bold = (style & Font.BOLD) != 0, italic = (style & Font.ITALIC) != 0;
        Standard14Fonts.FontName name;
        // && binds before ||, so any family with "times", or with "serif" but not "sans", gets
        // Times: "Serif" is Times, while "SansSerif" falls through to Helvetica, as does a null
        // family, which becomes "".
        if (f.contains ("times") || f.contains ("serif") && !f.contains ("sans"))
            {name = bold ? (italic ? Standard14Fonts.FontName.TIMES_BOLD_ITALIC : Standard14Fonts.FontName.TIMES_BOLD)
                : (italic ? Standard14Fonts.FontName.TIMES_ITALIC : Standard14Fonts.FontName.TIMES_ROMAN);}
        else if (f.contains ("courier") || f.contains ("mono"))
            {name = bold ? (italic ? Standard14Fonts.FontName.COURIER_BOLD_OBLIQUE : Standard14Fonts.FontName.COURIER_BOLD)
                : (italic ? Standard14Fonts.FontName.COURIER_OBLIQUE : Standard14Fonts.FontName.COURIER);}
        else
            {name = bold ? (italic ? Standard14Fonts.FontName.HELVETICA_BOLD_OBLIQUE : Standard14Fonts.FontName.HELVETICA_BOLD)
                : (italic ? Standard14Fonts.FontName.HELVETICA_OBLIQUE : Standard14Fonts.FontName.HELVETICA);}
        m_Font = new PDType1Font (name);
        // Font size is in twips too: 200 becomes 10 points.
        m_FontSize = size / 20f;
    }

    public void setStroke (int width)
        {m_Stroke = width / 20f;}

    public void drawLine (int x1, int y1, int x2, int y2)
    {
        run (() -> {
            // Colour and line width are set on the stream before the path is built, so each
            // operation uses the state current at that moment.
            stroke ();
            m_CS.moveTo (x (x1), y (y1));
            m_CS.lineTo (x (x2), y (y2));
            m_CS.stroke ();
        });
    }

    /**
     * PDF rectangles are anchored at their lower-left corner, hence y + h: on a 15840-twip page, y
     * 0 and h 200 give a bottom at (15840 - 200) / 20 = 782 points, and the 10-point height
     * reaches the top at 792.
     */
    public void drawRect (int x, int y, int w, int h)
        {run (() -> {stroke (); m_CS.addRect (x (x), y (y + h), w / 20f, h / 20f); m_CS.stroke ();});}

    public void fillRect (int x, int y, int w, int h)
        {run (() -> {fill (); m_CS.addRect (x (x), y (y + h), w / 20f, h / 20f); m_CS.fill ();});}

    /**
     * The ellipse is built in twips; drawShape converts each of its path points.
     */
    public void drawOval (int x, int y, int w, int h)
        {drawShape (new java.awt.geom.Ellipse2D.Float (x, y, w, h), false);}

    public void fillOval (int x, int y, int w, int h)
        {drawShape (new java.awt.geom.Ellipse2D.Float (x, y, w, h), true);}

    public void drawShape (Shape shape, boolean fill)
    {
        run (() -> {
            if (fill) fill (); else stroke ();
            PathIterator pi = shape.getPathIterator (null);
            float[] c = new float[6];
            float[] p = new float[4]; // current point, subpath start
            while (!pi.isDone ())
            {
                switch (pi.currentSegment (c))
                {
                    case PathIterator.SEG_MOVETO: m_CS.moveTo (x (c[0]), y (c[1])); p[0] = p[2] = c[0]; p[1] = p[3] = c[1]; break;
                    case PathIterator.SEG_LINETO: m_CS.lineTo (x (c[0]), y (c[1])); p[0] = c[0]; p[1] = c[1]; break;
                    // PDF has no quadratic curves, so the quadratic is raised to a cubic with
                    // control points start + 2/3 (control - start) and end + 2/3 (control - end):
                    // from (0, 0) with control (30, 0) to (30, 30) they are (20, 0) and (30, 10).
                    // That formula needs the start point, which is why the current point is
                    // tracked in p.
                    case PathIterator.SEG_QUADTO: m_CS.curveTo (x (p[0] + 2 * (c[0] - p[0]) / 3), y (p[1] + 2 * (c[1] - p[1]) / 3),
                        x (c[2] + 2 * (c[0] - c[2]) / 3), y (c[3] + 2 * (c[1] - c[3]) / 3), x (c[2]), y (c[3])); p[0] = c[2]; p[1] = c[3]; break;
                    case PathIterator.SEG_CUBICTO: m_CS.curveTo (x (c[0]), y (c[1]), x (c[2]), y (c[3]), x (c[4]), y (c[5])); p[0] = c[4]; p[1] = c[5]; break;
                    // Only SEG_CLOSE reaches here; closing returns the current point to the
                    // subpath start.
                    default: m_CS.closePath (); p[0] = p[2]; p[1] = p[3];
                }
                pi.next ();
            }
            if (fill) m_CS.fill (); else m_CS.stroke ();
        });
    }

    public void drawString (String text, int x, int y)
    {
        run (() -> {
            // Text is painted with the fill (non-stroking) colour.
            fill ();
            m_CS.beginText ();
            m_CS.setFont (m_Font, m_FontSize);
            // The text origin is placed at (x, y) after the same twip and y-axis conversion as
            // every shape.
            m_CS.newLineAtOffset (x (x), y (y));
            m_CS.showText (printable (text));
            m_CS.endText ();
        });
    }

    /**
     * Encodes each character alone with the current font and replaces each one that throws with
     * '?', keeping the rest, so showText meets no character the font cannot encode; empty text
     * gives "".
     */
    private String printable (String text)
    {
        StringBuilder sb = new StringBuilder ();
        for (char ch : text.toCharArray ())
        {
            try
            {
                m_Font.encode (String.valueOf (ch));
                sb.append (ch);
            }
            catch (IOException | IllegalArgumentException ex)
                {sb.append ('?');}
        }
        return sb.toString ();
    }

    public void drawImage (int id, int x, int y, int w, int h)
    {
        PDImageXObject image = m_Images.get (id);
        // Ids never defined, or whose data could not be read, are skipped without error; like
        // rectangles, images are anchored at their lower-left corner.
        if (image != null)
            {run (() -> m_CS.drawImage (image, x (x), y (y + h), w / 20f, h / 20f));}
    }

    public void link (String url, int x, int y, int w, int h)
        {}

    /**
     * Ends the page's content stream; no drawing may follow.
     */
    public void close ()
        {run (() -> m_CS.close ());}

    private void stroke () throws IOException
    {
        m_CS.setStrokingColor (m_Color);
        m_CS.setLineWidth (m_Stroke);
    }

    private void fill () throws IOException
        {m_CS.setNonStrokingColor (m_Color);}

    private float x (float twips)
        {return twips / 20f;}

    /**
     * Flips the axis: twips measured down from the top become points measured up from the bottom,
     * so y 0 maps to the page top.
     */
    private float y (float twips)
        {return (m_Height - twips) / 20f;}

    private interface IO {void run () throws IOException;}

    /**
     * Lets the drawing lambdas throw IOException and rethrows it unchecked, which
     * PDFPageListener.addPage catches.
     */
    private static void run (IO io)
    {
        try
            {io.run ();}
        catch (IOException ex)
            {throw new java.io.UncheckedIOException (ex);}
    }

    private final PDDocument m_Doc;
    private final PDPageContentStream m_CS;
    private final int m_Width;
    private final int m_Height;
    private final Map<Integer, PDImageXObject> m_Images = new HashMap<Integer, PDImageXObject> ();
    /**
     * Defaults until the first setColor, setFont or setStroke: black, Helvetica at 10 points and a
     * 1-point line.
     */
    private Color m_Color = Color.black;
    private PDType1Font m_Font = new PDType1Font (Standard14Fonts.FontName.HELVETICA);
    private float m_FontSize = 10;
    private float m_Stroke = 1;
}
