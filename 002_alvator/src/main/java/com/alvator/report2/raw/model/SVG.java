package com.alvator.report2.raw.model;

/** The report model's svg bean. */
public class SVG extends RawElement
{
    public SVG()
    {
        super("svg");
    }

    protected SVG(final String tag)
    {
        super(tag);
    }

    public String getLocation() { return getString("Location"); }
    public void setLocation(final String value) { setValue("Location", value); }
    public org.jdom.Document getDocument() { return (org.jdom.Document) getValue("Document"); }
    public void setDocument(final org.jdom.Document value) { setValue("Document", value); }
    public SVG deepCopy() { return (SVG) deepCopyBean(); }

    /** The picture loaded for the designer; not part of the design. */
    public java.awt.Image getImage() { return m_Image; }
    public void setImage(final java.awt.Image image) { m_Image = image; fireChange(getClass().getSimpleName() + ".Image"); }
    public boolean isLoadError() { return m_LoadError; }
    public void setLoadError(final boolean error) { m_LoadError = error; }
    private transient java.awt.Image m_Image;
    private transient boolean m_LoadError;

}
