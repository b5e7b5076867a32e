/*
 * Describes a chart element of the report as named properties: the chart URL, data source, data
 * range, locale, a preview flag and a JDOM document. Each getter reads a property by name and each
 * setter stores one.
 */
package com.alvator.report2.raw.model;

/** The report model's chart bean. */
public class Chart extends ImageElement
{
    public Chart()
    {
        super("chart");
    }

    protected Chart(final String tag)
    {
        super(tag);
    }

    public String getChartURL() { return getString("ChartURL"); }
    public void setChartURL(final String value) { setValue("ChartURL", value); }
    public String getDataSource() { return getString("DataSource"); }
    public void setDataSource(final String value) { setValue("DataSource", value); }
    public String getDataRange() { return getString("DataRange"); }
    public void setDataRange(final String value) { setValue("DataRange", value); }
    public String getLocale() { return getString("Locale"); }
    public void setLocale(final String value) { setValue("Locale", value); }
    public boolean isPreview() { return getBoolean("Preview"); }
    public void setPreview(final boolean value) { setValue("Preview", Boolean.valueOf(value)); }
    /**
     * The property is read back as an Object and cast, so anything stored under "Document" must be
     * an org.jdom.Document.
     */
    public org.jdom.Document getDocument() { return (org.jdom.Document) getValue("Document"); }
    public void setDocument(final org.jdom.Document value) { setValue("Document", value); }
    /**
     * Delegates to deepCopyBean and casts, so the copy keeps the runtime type of this chart.
     */
    public Chart deepCopy() { return (Chart) deepCopyBean(); }

}
