/*
 * A sub-report element that names a report, a section in it and a data source as string
 * properties, and keeps an ordered list of Parameter children.
 */
package com.alvator.report2.raw.model;

/** The report model's sub-report bean. */
public class SubReport extends RawElement implements ISectionInvocation
{
    public SubReport()
    {
        super("sub-report");
    }

    protected SubReport(final String tag)
    {
        super(tag);
    }

    public String getReportName() { return getString("ReportName"); }
    public void setReportName(final String value) { setValue("ReportName", value); }
    public String getSectionName() { return getString("SectionName"); }
    public void setSectionName(final String value) { setValue("SectionName", value); }
    public String getDataSourceName() { return getString("DataSourceName"); }
    public void setDataSourceName(final String value) { setValue("DataSourceName", value); }
    public SubReport deepCopy() { return (SubReport) deepCopyBean(); }

    /**
     * Parameters keep their order of addition, which is the index order getParameter uses; it
     * throws IndexOutOfBoundsException outside 0 to getParameterCount() - 1.
     */
    public void addParameter(final Parameter p) { m_Parameters.add(p); p.setParentBean(this); fireChange("SubReport.Parameter"); }
    public Parameter getParameter(final int i) { return m_Parameters.get(i); }
    public int getParameterCount() { return m_Parameters.size(); }
    /**
     * Fires the same "SubReport.Parameter" event as addParameter, once for the whole clear, even
     * when the list was already empty.
     */
    public void removeAllParameters() { m_Parameters.clear(); fireChange("SubReport.Parameter"); }
    private final java.util.List<Parameter> m_Parameters = declareList("parameters");

}
