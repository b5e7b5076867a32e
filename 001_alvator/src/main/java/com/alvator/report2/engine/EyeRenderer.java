/*
 * Turns each element of a laid-out page into drawing calls on an IGlint target that a page
 * listener supplies. renderPage sizes the target to one slice and sends every element through
 * draw, which hands texts to drawText. imageId encodes each picture object once as PNG and defines
 * it on the target. startReport clears that table, so image numbering restarts for each report.
 */
package com.alvator.report2.engine;

import com.alvator.glint.IGlint;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Line;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.Text;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Draws laid-out pages as Glint commands (twips). A page wider than one sheet is split into
 * horizontal slices (the page setup's horizontal page count); hpos picks the slice, from 0.
 */
public class EyeRenderer
{
    public EyeRenderer (boolean billable)
        {m_Billable = billable;}

    public void startReport (PageSource source)
        {disposeCache ();}

    /** Forgets the images already sent as resources. */
    public void disposeCache ()
        {m_ImageIds.clear ();}

    public void renderPage (Page page, int hpos, IGlint g)
    {
        // A missing page setup or a count below 1 gives one slice. For a page 33000 twips wide and
        // a count of 2, each slice is 16500 wide, and hpos 1 gives dx -16500, which moves the
        // second half to the origin.
        int slices = page.getPageSetup () != null ? Math.max (1, page.getPageSetup ().getHorizontalPageCount ()) : 1;
        int sliceWidth = page.getWidth () / slices;
        int dx = -hpos * sliceWidth;
        g.setSize (sliceWidth, page.getHeight ());
        for (LogicalElement e : page.getElements ())
            {draw (e, dx, g);}
    }

    private void draw (LogicalElement e, int dx, IGlint g)
    {
        int x = e.getLeft () + dx, y = e.getTop (), w = e.getWidth (), h = e.getHeight ();
        // A line draws only its segment, with the border colour and width as its pen, and its end
        // points are offsets inside the element's box. It returns before any background or border
        // box is drawn.
        if (e instanceof Line)
        {
            g.setColor (e.getBorderColor ().getRGB ());
            g.setStroke (e.getBorderWidth ());
            Line l = (Line) e;
            g.drawLine (x + l.getX1 (), y + l.getY1 (), x + l.getX2 (), y + l.getY2 ());
            return;
        }
        // The background is drawn first, then the content, then the border, so the border stays on
        // top of the filled box.
        if (e.getBackground () != null)
        {
            g.setColor (e.getBackground ().getRGB ());
            g.fillRect (x, y, w, h);
        }
        if (e instanceof Text)
            {drawText ((Text) e, x, y, w, h, g);}
        else if (e instanceof Image && ((Image) e).getImage () != null)
            {g.drawImage (imageId (((Image) e).getImage (), g), x, y, w, h);}
        if (e.getBorderColor () != null)
        {
            g.setColor (e.getBorderColor ().getRGB ());
            g.setStroke (e.getBorderWidth ());
            g.drawRect (x, y, w, h);
        }
    }

    private void drawText (Text t, int x, int y, int w, int h, IGlint g)
    {
        // Font size in points times 20 gives twips, so 10 pt becomes 200, matching the page's twip
        // coordinates. The AWT font is derived at that same size, so the metrics from METRICS
        // measure in twips too.
        int size = t.getFontSize () * 20;
        g.setColor (t.getColor ().getRGB ());
        g.setFont (t.getFontName (), t.getFontStyle (), size);
        Font font = new Font (t.getFontName (), t.getFontStyle (), 1).deriveFont ((float) size);
        FontMetrics fm = METRICS.getFontMetrics (font);
        int lineY = y + fm.getAscent ();
        for (String line : t.getText ().split ("\n"))
        {
            int lw = fm.stringWidth (line);
            int lx = "Right".equalsIgnoreCase (t.getAlign ()) ? x + w - lw
                    : "Center".equalsIgnoreCase (t.getAlign ()) ? x + (w - lw) / 2 : x;
            g.drawString (line, lx, lineY);
            lineY += fm.getHeight ();
        }
    }

    private int imageId (BufferedImage image, IGlint g)
    {
        Integer id = m_ImageIds.get (image);
        if (id == null)
        {
            // Numbers run from 1 in the order images are first seen. The identity map gives two
            // distinct objects with the same pixels separate numbers.
            id = m_ImageIds.size () + 1;
            m_ImageIds.put (image, id);
            try
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream ();
                ImageIO.write (image, "png", bos);
                g.defineImage (id, bos.toByteArray ());
            }
            catch (IOException ex)
            {
                // The image is left out of the page.
            }
        }
        return id;
    }

    private static final java.awt.Graphics2D METRICS =
        new BufferedImage (1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics ();

    private final boolean m_Billable;
    private final Map<BufferedImage, Integer> m_ImageIds = new IdentityHashMap<BufferedImage, Integer> ();
}
