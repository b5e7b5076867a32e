package com.alvator.report2.raw;

import com.alvator.report2.raw.model.Metadata;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionInvocation;

import java.util.Iterator;

/**
 * Brings a report design of an older RML version up to the current one. Version 1 designs may
 * lack page setups and the section sequence: a default page setup is added where there is none,
 * each section without a known page setup gets the first one, and an empty sequence becomes one
 * enabled step per section. The metadata then carries the current version.
 */
public class Migrator
{
    public Migrator(final RawReport report, final int version)
    {
        if (version < 2)
            from1to2(report);
        Metadata metadata = report.getMetadata();
        if (metadata == null)
        {
            metadata = new Metadata();
            report.setMetadata(metadata);
        }
        metadata.setVersion(ReportLoader.VERSION);
    }

    private static void from1to2(final RawReport report)
    {
        if (report.getPageSetupCount() == 0)
        {
            final PageSetup ps = new PageSetup();
            ps.setName(DEFAULT_PAGE_SETUP);
            report.addPageSetup(ps);
        }
        final String first = report.getPageSetup(0).getName();
        for (final Iterator<Section> it = report.getSectionIterator(); it.hasNext(); )
        {
            final Section s = it.next();
            if (s.getPageSetup() == null || report.getPageSetup(s.getPageSetup()) == null)
                s.setPageSetup(first);
        }
        if (report.getSequenceStepCount() == 0)
        {
            for (final Iterator<Section> it = report.getSectionIterator(); it.hasNext(); )
            {
                final SectionInvocation step = new SectionInvocation();
                step.setSectionName(it.next().getName());
                step.setEnabled(true);
                report.addSequenceStep(step);
            }
        }
    }

    /** The name of the page setup added to designs that have none. */
    public static final String DEFAULT_PAGE_SETUP = "Default";
}
