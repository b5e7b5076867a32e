package com.alvator.report2.engine;

/** Renders a report's pages as PowerPoint slides (PPTX), one slide per page. */
public class PPTPipeline extends AbstractPipeline
{
    public PPTPipeline ()
        {initFeature ("DefaultFileExtension", ".pptx");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new PPTPageListener (result);}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
