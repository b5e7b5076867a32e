/*
 * Draws each page with the shared EyeRenderer onto a Batik SVGGraphics2D, through a
 * GlintGraphics2D wrapper, and stores the resulting SVG text as one zip entry per page.
 * startReport readies the renderer and wraps the result's stream in the zip. Each addPage then
 * builds a fresh SVG document and writes its entry, and endReport finishes the zip. startReport
 * must run first because it creates m_Zip.
 */
package com.alvator.report2.engine;

import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.w3c.dom.DOMImplementation;

/** Draws each page as SVG (Apache Batik) into a zip: page1.svg, page2.svg, ... */
public class SVGZipPageListener implements PageListener
{
    public SVGZipPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source) throws RenderException
    {
        m_Renderer.startReport (source);
        try
            {m_Zip = new ZipOutputStream (m_Result.getOutputStream ());}
        catch (IOException ex)
            {throw new RenderException ("Can't open stream: " + ex, ex);}
    }

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page) throws RenderException
    {
        DOMImplementation dom = org.apache.batik.dom.GenericDOMImplementation.getDOMImplementation ();
        SVGGraphics2D svg = new SVGGraphics2D (dom.createDocument ("http://www.w3.org/2000/svg", "svg", null));
        // Width and height are divided by 20 with integer division, so an 11906 by 16838 page
        // gives a 595 by 841 canvas.
        svg.setSVGCanvasSize (new Dimension (page.getWidth () / 20, page.getHeight () / 20));
        GlintGraphics2D g = new GlintGraphics2D (svg);
        m_Renderer.disposeCache ();
        m_Renderer.renderPage (page, 0, g);
        g.flush ();
        try
        {
            // Page 3 becomes page3.svg; a second page with the same number makes ZipOutputStream
            // throw a ZipException, which is reported as a RenderException.
            m_Zip.putNextEntry (new ZipEntry ("page" + page.getPageNo () + ".svg"));
            // The writer is flushed but never closed, since closing it would also close the zip
            // and the result's stream beneath it.
            Writer w = new OutputStreamWriter (m_Zip, StandardCharsets.UTF_8);
            svg.stream (w, true);
            w.flush ();
            m_Zip.closeEntry ();
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write SVG: " + ex, ex);}
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        try
        {
            // finish writes the zip's central directory without closing the result's stream; flush
            // then pushes the last bytes through.
            m_Zip.finish ();
            m_Zip.flush ();
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write SVG zip: " + ex, ex);}
    }

    private final Result m_Result;
    private final EyeRenderer m_Renderer = new EyeRenderer (false);
    private ZipOutputStream m_Zip;
}
