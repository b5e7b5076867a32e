package com.alvator.report2.raw.model;

/** The report model's composite-chart bean. */
public class CompositeChart extends RawElement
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
    public org.jdom.Document getDocument() { return (org.jdom.Document) getValue("Document"); }
    public void setDocument(final org.jdom.Document value) { setValue("Document", value); }
    public CompositeChart deepCopy() { return (CompositeChart) deepCopyBean(); }

    /** The picture loaded for the designer; not part of the design. */
    public java.awt.Image getImage() { return m_Image; }
    public void setImage(final java.awt.Image image) { m_Image = image; fireChange(getClass().getSimpleName() + ".Image"); }
    public boolean isLoadError() { return m_LoadError; }
    public void setLoadError(final boolean error) { m_LoadError = error; }
    private transient java.awt.Image m_Image;
    private transient boolean m_LoadError;

}
