/*
 * Supplies the paged layout engine and a new PCLPageListener for each result, with ".pcl" as the
 * default file extension; one layout engine instance serves every call.
 */
package com.alvator.report2.engine;

/** Renders a report to PCL through the PCLPageListener. */
public class PCLPipeline extends AbstractPipeline
{
    public PCLPipeline ()
        {initFeature ("DefaultFileExtension", ".pcl");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new PCLPageListener (result);}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
