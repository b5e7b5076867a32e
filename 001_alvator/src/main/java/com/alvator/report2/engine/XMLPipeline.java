/*
 * Produces XML output with one streamed renderer and one paged renderer. For each source, it picks
 * between them from the XML render details of the source's raw report. Pages go to a new
 * XMLPageListener for each result.
 */
package com.alvator.report2.engine;

import com.alvator.report2.raw.model.RenderDetails;

import nucleus.MimeTypes;

public class XMLPipeline extends AbstractPipeline
{
    protected LogicalRendererEngine m_StreamedRenderer;
    protected LogicalRendererEngine m_PagedRenderer;

    public XMLPipeline ()
    {
        super ();
        initFeature ("DefaultFileExtension", ".xml");
        m_StreamedRenderer = new StreamedLogicalRendererEngine ();
        m_PagedRenderer = new PagedLogicalRendererEngine ();
    }

    @Override
    public LogicalRendererEngine getLogicalRendererEngine (Source source)
    {
        // The render details are looked up under the value of the XML MIME type.
        RenderDetails renderDetails = source.getRawReport ().getRenderDetails (MimeTypes.XML ().value ());
        if (isPaged (renderDetails))
            {return m_PagedRenderer;}
        else
            {return m_StreamedRenderer;}
    }

    @Override
    public PageListener getPageListener (Result result)
        {return new XMLPageListener (result);}

    @Override
    public void dispose ()
    {
        m_StreamedRenderer = null;
        m_PagedRenderer = null;
        super.dispose ();
    }

    /**
     * Returns whether the report should be paged.
     *
     * @param renderDetails The XML render details.
     * @return Whether the report should be paged.
     */
    public boolean isPaged (RenderDetails renderDetails)
    {
        // Examples: no details give streamed output, and details without a Paged parameter give
        // paged output because the default is Yes. A Paged value of No, or of yes in lower case,
        // gives streamed output.
        if (renderDetails == null)
            {return false;}
        return "Yes".equals (renderDetails.getParameterValue ("Paged", "Yes"));
    }
}
