package com.alvator.report2.engine;

/** Renders a report's pages as SVG files in a zip (application/x-svg-zip). */
public class SVGZipPipeline extends AbstractPipeline
{
    public SVGZipPipeline ()
        {initFeature ("DefaultFileExtension", ".svg.zip");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new SVGZipPageListener (result);}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
