package com.alvator.report2.raw.model;

/** An element that the designer draws from a picture it loads (image, checkbox, barcode, chart, composite chart, SVG). */
public abstract class ImageElement extends RawElement
{
    protected ImageElement(final String tag)
    {
        super(tag);
    }

    /** The picture loaded for the designer; not part of the design. */
    public java.awt.Image getImage() { return m_Image; }
    public void setImage(final java.awt.Image image) { m_Image = image; fireChange(getClass().getSimpleName() + ".Image"); }
    public boolean isLoadError() { return m_LoadError; }
    public void setLoadError(final boolean error) { m_LoadError = error; }
    private transient java.awt.Image m_Image;
    private transient boolean m_LoadError;
}
