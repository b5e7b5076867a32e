/*
 * Supplies the paged layout engine and a new PostScriptPageListener for each result, uses ".ps" as
 * the default file extension, and reports through needsRequestContext that it needs a request
 * context.
 */
package com.alvator.report2.engine;

/** Renders a report to PostScript through the JDK's stream print service. */
public class PostScriptPipeline extends AbstractPipeline
{
    public PostScriptPipeline ()
        {initFeature ("DefaultFileExtension", ".ps");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new PostScriptPageListener (result);}

    protected boolean needsRequestContext ()
        {return true;}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
