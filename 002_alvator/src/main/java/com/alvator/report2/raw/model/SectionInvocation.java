/*
 * A bean under the tag "sequence-step" that names a section, report and data source to invoke,
 * with an enabled flag and an ordered list of parameters. Adding a parameter makes this bean its
 * parent and fires "SectionInvocation.Parameter", and clearing the list fires the same event once.
 */
package com.alvator.report2.raw.model;

/** The report model's sequence-step bean. */
public class SectionInvocation extends RawBean implements ISectionInvocation
{
    public SectionInvocation()
    {
        super("sequence-step");
    }

    protected SectionInvocation(final String tag)
    {
        super(tag);
    }

    public String getSectionName() { return getString("SectionName"); }
    public void setSectionName(final String value) { setValue("SectionName", value); }
    public String getReportName() { return getString("ReportName"); }
    public void setReportName(final String value) { setValue("ReportName", value); }
    public String getDataSourceName() { return getString("DataSourceName"); }
    public void setDataSourceName(final String value) { setValue("DataSourceName", value); }
    public boolean isEnabled() { return getBoolean("Enabled"); }
    public void setEnabled(final boolean value) { setValue("Enabled", Boolean.valueOf(value)); }

    /**
     * Parameters are appended in call order; this method does not check for duplicate names.
     */
    public void addParameter(final Parameter p) { m_Parameters.add(p); p.setParentBean(this); fireChange("SectionInvocation.Parameter"); }
    public Parameter getParameter(final int i) { return m_Parameters.get(i); }
    public int getParameterCount() { return m_Parameters.size(); }
    public void removeAllParameters() { m_Parameters.clear(); fireChange("SectionInvocation.Parameter"); }
    public SectionInvocation deepCopy() { return (SectionInvocation) deepCopyBean(); }
    /**
     * Parameters are read back by position through getParameter and getParameterCount.
     */
    private final java.util.List<Parameter> m_Parameters = declareList("parameters");

}
