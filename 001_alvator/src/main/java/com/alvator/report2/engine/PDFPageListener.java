/*
 * Builds a PDF in memory, one page per laid-out page, and writes it to the result's stream only at
 * endReport. startReport must come first: it creates the document, starts the renderer and takes
 * the render details, which PageSource never leaves null. Each page is drawn by the one renderer
 * into a fresh PDFGlint. The Encryption setting decides whether the saved file is password
 * protected.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

/**
 * Draws each page into a PDF document (Apache PDFBox), written to the result at the end; where the
 * PDF render details (the render wizard's PDF page) set Encryption, encrypted with their owner and
 * user passwords, strength (128 or 40 bits) and permission flags.
 */
public class PDFPageListener implements PageListener
{
    public PDFPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source)
    {
        m_Doc = new PDDocument ();
        m_Renderer.startReport (source);
        m_Details = source.getRenderDetails ();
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
            // Closing the glint ends the page's content stream, which must happen before the
            // document is saved.
            g.close ();
        }
        catch (IOException | UncheckedIOException ex)
            {throw new RenderException ("Can't write PDF page: " + ex, ex);}
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        // try-with-resources closes the document and the output stream even when protect or save
        // fails.
        try (PDDocument doc = m_Doc; OutputStream os = m_Result.getOutputStream ())
        {
            // Protection has to be set before save to apply to the written file.
            if (m_Details.isSet ("Encryption"))
                {doc.protect (protection (m_Details));}
            doc.save (os);
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write PDF: " + ex, ex);}
    }

    private static StandardProtectionPolicy protection (RenderDetails rd)
    {
        AccessPermission ap = new AccessPermission ();
        ap.setCanModify (rd.isSet ("AllowModifyContents"));
        // printing at full quality; degraded printing alone prints at low quality
        ap.setCanPrint (rd.isSet ("AllowPrinting") || rd.isSet ("AllowDegradedPrinting"));
        // With only AllowDegradedPrinting set, printing is allowed but faithful printing is not.
        ap.setCanPrintFaithful (rd.isSet ("AllowPrinting"));
        ap.setCanExtractContent (rd.isSet ("AllowCopy"));
        ap.setCanModifyAnnotations (rd.isSet ("AllowModifyAnnotations"));
        ap.setCanFillInForm (rd.isSet ("AllowFillIn"));
        ap.setCanExtractForAccessibility (rd.isSet ("AllowScreenReaders"));
        ap.setCanAssembleDocument (rd.isSet ("AllowAssembly"));
        StandardProtectionPolicy policy = new StandardProtectionPolicy (rd.getParameterValue ("OwnerPassword", ""),
            rd.getParameterValue ("UserPassword", ""), ap);
        // Only the exact value "40 bits" gives 40-bit keys; any other value, or none, gives 128.
        policy.setEncryptionKeyLength ("40 bits".equals (rd.getParameterValue ("EncryptionStrength")) ? 40 : 128);
        return policy;
    }

    private final Result m_Result;
    private final EyeRenderer m_Renderer = new EyeRenderer (false);
    private PDDocument m_Doc;
    private RenderDetails m_Details;
}
