/*
 * Pairs one paged layout engine, kept for the pipeline's life, with a new PlainXHTMLPageListener
 * for each result. getMimeType always answers HTML, whatever setMimeType was given.
 */
package com.alvator.report2.engine;

import nucleus.MimeType;
import nucleus.MimeTypes;

/** Renders a report to one HTML page holding all its pages. */
public class HTMLPipeline extends AbstractPipeline
{
    public HTMLPipeline ()
        {initFeature ("DefaultFileExtension", ".html");}

    public MimeType getMimeType ()
        {return MimeTypes.HTML ();}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new PlainXHTMLPageListener (result);}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
