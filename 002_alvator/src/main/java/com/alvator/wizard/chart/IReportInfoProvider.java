/*
 * Gives access to the chunk, section and raw report that a chart wizard works on.
 */
package com.alvator.wizard.chart;

import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;

public interface IReportInfoProvider
{
    public Chunk getChunk();

    public Section getSection();

    public RawReport getRawReport();
}
