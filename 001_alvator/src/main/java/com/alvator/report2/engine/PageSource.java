package com.alvator.report2.engine;

import com.alvator.glint.TOC;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;

/** The report being laid out, as page listeners see it. */
public class PageSource
{
    public PageSource (Source source, RawReport logicalReport, RenderDetails renderDetails)
    {
        m_Source = source;
        m_LogicalReport = logicalReport;
        m_RenderDetails = renderDetails != null ? renderDetails : new RenderDetails ();
    }

    public Source getSource ()
        {return m_Source;}

    /** The report design the pages were laid out from. */
    public RawReport getLogicalReport ()
        {return m_LogicalReport;}

    /** The report's render details for the output format; empty ones if the report has none. */
    public RenderDetails getRenderDetails ()
        {return m_RenderDetails;}

    /** The table of contents the layout recorded (the Glint's bookmarks); null when it has none. */
    public TOC getTick ()
        {return m_Tick;}

    public void setTick (TOC tick)
        {m_Tick = tick;}

    private final Source m_Source;
    private final RawReport m_LogicalReport;
    private final RenderDetails m_RenderDetails;
    private TOC m_Tick;
}
