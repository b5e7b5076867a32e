package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.apache.pdfbox.pdmodel.PDDocument;

/** Draws each page into a PDF document (Apache PDFBox), written to the result at the end. */
public class PDFPageListener implements PageListener
{
    public PDFPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source)
    {
        m_Doc = new PDDocument ();
        m_Renderer.startReport (source);
    }

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page) throws RenderException
    {
        try
        {
            m_Renderer.disposeCache ();
            PDFGlint g = new PDFGlint (m_Doc, page.getWidth (), page.getHeight ());
            m_Renderer.renderPage (page, 0, g);
            g.close ();
        }
        catch (IOException | UncheckedIOException ex)
            {throw new RenderException ("Can't write PDF page: " + ex, ex);}
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        try
        {
            OutputStream os = m_Result.getOutputStream ();
            m_Doc.save (os);
            os.close ();
            m_Doc.close ();
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write PDF: " + ex, ex);}
    }

    private final Result m_Result;
    private final EyeRenderer m_Renderer = new EyeRenderer (false);
    private PDDocument m_Doc;
}
