/*
 * Pairs one paged layout engine, kept for the pipeline's life, with a new Glint page listener for
 * each result, so each render builds its own Eye.
 */
package com.alvator.report2.engine;

/** Renders a report to a Glint Eye (application/x-glint). */
public class GlintPipeline extends AbstractPipeline
{
    public GlintPipeline ()
        {initFeature ("DefaultFileExtension", ".glint");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new GlintPageListener (result);}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
