/*
 * Describes a composite chart element as named properties: a chart URL, a preview flag and a JDOM
 * document. The getters and setters read and store each property by name.
 */
package com.alvator.report2.raw.model;

/** The report model's composite-chart bean. */
public class CompositeChart extends ImageElement
{
    public CompositeChart()
    {
        super("composite-chart");
    }

    protected CompositeChart(final String tag)
    {
        super(tag);
    }

    public String getChartURL() { return getString("ChartURL"); }
    public void setChartURL(final String value) { setValue("ChartURL", value); }
    public boolean isPreview() { return getBoolean("Preview"); }
    public void setPreview(final boolean value) { setValue("Preview", Boolean.valueOf(value)); }
    /**
     * Cast on read, so only an org.jdom.Document may be stored under "Document".
     */
    public org.jdom.Document getDocument() { return (org.jdom.Document) getValue("Document"); }
    public void setDocument(final org.jdom.Document value) { setValue("Document", value); }
    /**
     * The cast keeps the runtime type, CompositeChart, in the copy.
     */
    public CompositeChart deepCopy() { return (CompositeChart) deepCopyBean(); }

}
