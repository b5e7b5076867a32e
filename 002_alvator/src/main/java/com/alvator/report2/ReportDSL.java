package com.alvator.report2;

import com.alvator.data2.DSLookup;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;

import nucleus.Elixir;

/**
 * Finds data sources for a report: a name of one of the report's data sources gives the data
 * source it refers to; any other name is looked up as it is.
 */
public class ReportDSL implements DSLookup
{
    public ReportDSL(final RawReport report)
    {
        m_Report = report;
    }

    public IDataSource getDataSource(final String name)
    {
        final Object dsm = Elixir.get(DataSourceManager.class);
        if (!(dsm instanceof DataSourceManager) || name == null)
            return null;
        final DataSource ds = m_Report == null ? null : m_Report.getDataSource(name);
        final String target = ds != null && ds.getDataSourceName() != null ? ds.getDataSourceName() : name;
        return ((DataSourceManager) dsm).getDataSource(target);
    }

    private final RawReport m_Report;
}
