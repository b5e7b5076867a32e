/*
 * Hands pages to a PSThreadedPrintable as the layout produces them and waits for it at endReport.
 * startReport picks the printer named in the render details, or else the default one. Only when
 * neither exists does it fall back to the JDK's stream print service, which writes PostScript to
 * the result. Without any service the report fails at once. Errors met by the printable are kept
 * and rethrown after it finishes.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import nucleus.MimeTypes;

import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;

/** Sends the pages to a print service of this machine as they are laid out. */
public class PrintPageListener implements PageListener
{
    public PrintPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source) throws RenderException
    {
        PrintService service = PrinterUtil.findService (source.getRenderDetails ());
        if (service == null)
            {service = streamService ();}
        if (service == null)
            {throw new RenderException ("No print service available");}
        m_Printable = new PSThreadedPrintable (source, service, PrinterUtil.getAttributes (source.getRenderDetails ()));
    }

    /**
     * Where no printer is set up, a result with an output stream receives the print as
     * PostScript from the JDK's stream print service.
     */
    private PrintService streamService () throws RenderException
    {
        try
        {
            m_Out = m_Result.getOutputStream ();
        }
        catch (IOException ex)
            {throw new RenderException ("Can't open stream: " + ex, ex);}
        // A result with no stream offers no fallback.
        if (m_Out == null)
            {return null;}
        StreamPrintServiceFactory[] ff = StreamPrintServiceFactory.lookupStreamPrintServiceFactories (
            DocFlavor.SERVICE_FORMATTED.PAGEABLE, MimeTypes.POSTSCRIPT ().value ());
        // The first factory found for pageable PostScript is used; if there is none, the result is
        // null.
        return ff.length == 0 ? null : ff[0].getPrintService (m_Out);
    }

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page) throws RenderException
    {
        try
            {m_Printable.addPage (page);}
        catch (Exception ex)
            {throw new RenderException ("Error detected during addPage", ex);}
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        try
        {
            // endReport is called before join, and join then waits until the printable has
            // finished.
            m_Printable.endReport ();
            m_Printable.join ();
        }
        catch (InterruptedException ex)
            {throw new RenderException ("Print thread interrupted", ex);}
        // A failure inside the printable is reported only here, after it has finished.
        if (m_Printable.getException () != null)
            {throw new RenderException ("Print failed: " + m_Printable.getException (), m_Printable.getException ());}
        // Only the stream fallback opens m_Out; it is flushed but left open.
        if (m_Out != null)
        {
            try
                {m_Out.flush ();}
            catch (IOException ex)
                {throw new RenderException ("Can't write print: " + ex, ex);}
        }
        m_Result.progress (100, "Printed");
    }

    private final Result m_Result;
    private PSThreadedPrintable m_Printable;
    private OutputStream m_Out;
}
