/*
 * Supplies the paged layout engine and a new PDFPageListener for each result, so each rendering
 * builds its own PDF document; the default file extension is ".pdf".
 */
package com.alvator.report2.engine;

/** Renders a report through the PDFPageListener. */
public class PDFPipeline extends AbstractPipeline
{
    public PDFPipeline ()
        {initFeature ("DefaultFileExtension", ".pdf");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new PDFPageListener (result);}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
