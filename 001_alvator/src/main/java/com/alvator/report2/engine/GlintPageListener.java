/*
 * Builds one Eye per report. startReport creates it under the report's name, or an empty name when
 * there is none. Each addPage renders the page's first horizontal slice into a new GlintOutput and
 * appends the bytes with the page's orientation and size. endReport stamps the source's tick,
 * hands the Eye to the result, and writes it to the result's stream when there is one.
 */
package com.alvator.report2.engine;

import com.alvator.glint.Eye;
import com.alvator.glint.EyeConstants;
import com.alvator.glint.GlintOutput;
import com.alvator.glint.IEye;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import java.io.IOException;
import java.io.OutputStream;

/** Records each page as Glint commands into an Eye, handed to the result at the end. */
public class GlintPageListener implements PageListener
{
    public GlintPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source)
    {
        String name = source.getLogicalReport ().getName ();
        m_Eye = new Eye (name == null ? "" : name, 0, 0);
        m_Renderer.startReport (source);
    }

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page)
    {
        GlintOutput out = new GlintOutput (false);
        m_Renderer.renderPage (page, 0, out);
        out.close ();
        // Anything other than a page setup saying Landscape, including no page setup at all, is
        // stored as portrait.
        boolean landscape = page.getPageSetup () != null && "Landscape".equals (page.getPageSetup ().getOrientation ());
        m_Eye.addPage (out.toByteArray (), new IEye.PageSetup (landscape ? EyeConstants.LANDSCAPE : EyeConstants.PORTRAIT,
                page.getWidth (), page.getHeight ()));
        if (m_Eye.getPageCount () == 1)
            {m_Eye.setSize (page.getWidth (), page.getHeight ());}
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        m_Eye.setTick (source.getTick ());
        m_Result.setResult (m_Eye);
        try
        {
            OutputStream os = m_Result.getOutputStream ();
            // A GlintResult made without a stream returns null here, so the Eye then stays in
            // memory only. The stream is flushed but not closed.
            if (os != null)
            {
                m_Eye.write (os);
                os.flush ();
            }
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write Glint file: " + ex, ex);}
    }

    private final Result m_Result;
    private final EyeRenderer m_Renderer = new EyeRenderer (false);
    private Eye m_Eye;
}
