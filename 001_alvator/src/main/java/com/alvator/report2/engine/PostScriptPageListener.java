/*
 * Sends report pages to a PostScript stream print service through PSThreadedPrintable. startReport
 * opens the result's output stream and starts the print thread, and addPage hands each page over.
 * endReport queues the end marker, waits for the thread, reports any print failure and only then
 * closes the stream. Page sequence events are ignored.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;

import nucleus.MimeTypes;

public class PostScriptPageListener implements PageListener
{
    private Result m_Result;
    private OutputStream m_Out;
    private StreamPrintService m_SPS;
    private PSThreadedPrintable m_Printable;

    public PostScriptPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source) throws RenderException
    {
        try
        {
            m_Out = m_Result.getOutputStream ();
            // Looks up factories that turn a Pageable into PostScript, takes the first one and
            // binds its service to the result's stream.
            StreamPrintServiceFactory[] ff = StreamPrintServiceFactory.lookupStreamPrintServiceFactories
            (
                DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                MimeTypes.POSTSCRIPT ().value ()
            );
            m_SPS = ff [0].getPrintService (m_Out);
            if (null == m_SPS)
                {throw new RenderException ("No Postscript StreamPrintService available");}
            HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet ();
            // Constructing the printable starts its print thread at once; false is passed for its
            // billable flag.
            m_Printable = new PSThreadedPrintable (source, m_SPS, aset, false);
        }
        catch (IOException ex)
            {throw new RenderException ("Can't open stream: " + ex, ex);}
    }

    public void startPageSequence (PageSequence pageSequence) throws RenderException
        {}

    public void addPage (Page page) throws RenderException
    {
        try
        {
            m_Printable.addPage (page);
        }
        catch (Exception ex)
            {throw new RenderException ("Error detected during addPage", ex);}
    }

    public void endPageSequence (PageSequence pageSequence) throws RenderException
        {}

    public void endReport (PageSource source) throws RenderException
    {
        try
        {
            m_Printable.endReport ();
            // Joining the print thread means every page has been written before the failure check
            // and the close.
            m_Printable.join ();
        }
        catch (InterruptedException ex)
            {throw new RenderException ("Print thread interrupted", ex);}
        if (m_Printable.getException () != null)
            {throw new RenderException ("Print failed: " + m_Printable.getException (), m_Printable.getException ());}
        try
        {
            // Closing after the join is what sends the output on when the result buffers it, as
            // PostScriptResult does.
            m_Out.close ();
        }
        catch (IOException ex)
            {throw new RenderException ("Can't close stream: " + ex, ex);}
        m_Result = null;
        m_Out = null;
        m_SPS = null;
        m_Printable = null;
    }
}
