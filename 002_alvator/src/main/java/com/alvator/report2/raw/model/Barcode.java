/*
 * Barcode element bean under the "barcode" tag. It keeps a control source, type, category, image
 * resolution and a nested BarcodeBasic bean with the symbol settings, all as named values of the
 * RawBean.
 */
package com.alvator.report2.raw.model;

/** The report model's barcode bean. */
public class Barcode extends ImageElement implements IControlSourceHolder
{
    public Barcode()
    {
        super("barcode");
    }

    /**
     * Lets a subclass reuse these properties under its own tag.
     */
    protected Barcode(final String tag)
    {
        super(tag);
    }

    /**
     * A plain cast, so a value of another type stored under this key fails here with
     * ClassCastException.
     */
    public ControlSource getControlSource() { return (ControlSource) getValue("ControlSource"); }
    public void setControlSource(final ControlSource value) { setValue("ControlSource", value); }
    public String getType() { return getString("Type"); }
    public void setType(final String value) { setValue("Type", value); }
    public String getCategory() { return getString("Category"); }
    public void setCategory(final String value) { setValue("Category", value); }
    public int getImageResolution() { return getInt("ImageResolution"); }
    public void setImageResolution(final int value) { setValue("ImageResolution", Integer.valueOf(value)); }
    /**
     * Holds a bean, so a BarcodeBasic subclass such as AztecCode can sit here with its extra
     * settings.
     */
    public BarcodeBasic getBarcodeBasic() { return (BarcodeBasic) getValue("BarcodeBasic"); }
    public void setBarcodeBasic(final BarcodeBasic value) { setValue("BarcodeBasic", value); }
    public Barcode deepCopy() { return (Barcode) deepCopyBean(); }

}
