package com.alvator.report2.engine;

/** Renders the texts of a report as fixed-grid plain text for a line printer (text/x-lpt). */
public class LPTPipeline extends AbstractPipeline
{
    public LPTPipeline ()
        {initFeature ("DefaultFileExtension", ".lpt");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new LPTPageListener (result);}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
