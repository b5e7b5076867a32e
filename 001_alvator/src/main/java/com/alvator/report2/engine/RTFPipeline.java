package com.alvator.report2.engine;

/** Renders the texts of a report as a Rich Text Format document, page by page. */
public class RTFPipeline extends AbstractPipeline
{
    public RTFPipeline ()
        {initFeature ("DefaultFileExtension", ".rtf");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new RTFPageListener (result);}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
