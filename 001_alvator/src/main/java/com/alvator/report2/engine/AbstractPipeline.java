package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.util.IntRange;

import java.util.HashMap;
import java.util.Map;

import nucleus.MimeType;

/**
 * A pipeline made of a logical renderer engine, which lays the report out into pages, and a page
 * listener, which writes those pages in the output format.
 */
public abstract class AbstractPipeline implements Pipeline
{
    public abstract LogicalRendererEngine getLogicalRendererEngine (Source source);

    public abstract PageListener getPageListener (Result result);

    public void process (Source source, Result result) throws RenderException
    {
        RawReport report = source.getRawReport ();
        MimeType mimeType = result.getMimeType () != null ? result.getMimeType () : getMimeType ();
        RenderDetails renderDetails = mimeType == null ? null : report.getRenderDetails (mimeType.value ());
        PageSource pageSource = new PageSource (source, report, renderDetails);
        if (!needsRequestContext ())
        {
            getLogicalRendererEngine (source).render (pageSource, filter (result, getPageListener (result)));
            return;
        }
        try
        {
            SystemRequestContext.run (() -> {
                try
                    {getLogicalRendererEngine (source).render (pageSource, filter (result, getPageListener (result)));}
                catch (RenderException ex)
                    {throw new IllegalStateException (ex);}
                return null;
            });
        }
        catch (IllegalStateException ex)
        {
            if (ex.getCause () instanceof RenderException)
                {throw (RenderException) ex.getCause ();}
            throw ex;
        }
    }

    /**
     * The listener itself, or, when the result has a Result.Filter page range (IntRange syntax,
     * e.g. "1-3, 5"), a listener that passes on only the pages in that range.
     */
    protected static PageListener filter (Result result, final PageListener listener)
    {
        String range = result.getFeature (Result.RESULT_FILTER);
        if (range == null || range.trim ().isEmpty ())
            {return listener;}
        final IntRange pages = new IntRange (range);
        return new PageListener ()
        {
            public void startReport (PageSource source) throws RenderException
                {listener.startReport (source);}

            public void startPageSequence (PageSequence pageSequence) throws RenderException
                {listener.startPageSequence (pageSequence);}

            public void addPage (Page page) throws RenderException
            {
                if (pages.contains (page.getPageNo ()))
                    {listener.addPage (page);}
            }

            public void endPageSequence (PageSequence pageSequence) throws RenderException
                {listener.endPageSequence (pageSequence);}

            public void endReport (PageSource source) throws RenderException
                {listener.endReport (source);}
        };
    }

    /** True if the page listener prints, which needs a request context (see SystemRequestContext). */
    protected boolean needsRequestContext ()
        {return false;}

    /** The MIME type this pipeline produces, as the factory that made it asked for. */
    public MimeType getMimeType ()
        {return m_MimeType;}

    public void setMimeType (MimeType mimeType)
        {m_MimeType = mimeType;}

    public String getFeature (String name)
        {return m_Features.get (name);}

    protected void initFeature (String name, String value)
        {m_Features.put (name, value);}

    public void dispose ()
        {m_Features.clear ();}

    private MimeType m_MimeType;
    private final Map<String, String> m_Features = new HashMap<String, String> ();
}
