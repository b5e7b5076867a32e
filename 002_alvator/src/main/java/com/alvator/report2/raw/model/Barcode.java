package com.alvator.report2.raw.model;

/** The report model's barcode bean. */
public class Barcode extends RawElement implements IControlSourceHolder
{
    public Barcode()
    {
        super("barcode");
    }

    protected Barcode(final String tag)
    {
        super(tag);
    }

    public ControlSource getControlSource() { return (ControlSource) getValue("ControlSource"); }
    public void setControlSource(final ControlSource value) { setValue("ControlSource", value); }
    public String getType() { return getString("Type"); }
    public void setType(final String value) { setValue("Type", value); }
    public String getCategory() { return getString("Category"); }
    public void setCategory(final String value) { setValue("Category", value); }
    public int getImageResolution() { return getInt("ImageResolution"); }
    public void setImageResolution(final int value) { setValue("ImageResolution", Integer.valueOf(value)); }
    public BarcodeBasic getBarcodeBasic() { return (BarcodeBasic) getValue("BarcodeBasic"); }
    public void setBarcodeBasic(final BarcodeBasic value) { setValue("BarcodeBasic", value); }
    public Barcode deepCopy() { return (Barcode) deepCopyBean(); }

    /** The picture loaded for the designer; not part of the design. */
    public java.awt.Image getImage() { return m_Image; }
    public void setImage(final java.awt.Image image) { m_Image = image; fireChange(getClass().getSimpleName() + ".Image"); }
    public boolean isLoadError() { return m_LoadError; }
    public void setLoadError(final boolean error) { m_LoadError = error; }
    private transient java.awt.Image m_Image;
    private transient boolean m_LoadError;

}
