package com.alvator.report2.engine;

/** Renders the texts of a report as comma-separated values (text/csv). */
public class CSVPipeline extends AbstractPipeline
{
    public CSVPipeline ()
        {initFeature ("DefaultFileExtension", ".csv");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new CSVPageListener (result);}

    private final LogicalRendererEngine m_Renderer = new StreamedLogicalRendererEngine ();
}
