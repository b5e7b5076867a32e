/*
 * Supplies the paged layout engine and a new PrintPageListener for each result and reports that it
 * needs a request context; it sets no default file extension.
 */
package com.alvator.report2.engine;

/** Renders a report through the PrintPageListener. */
public class PrintPipeline extends AbstractPipeline
{
    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new PrintPageListener (result);}

    protected boolean needsRequestContext ()
        {return true;}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
