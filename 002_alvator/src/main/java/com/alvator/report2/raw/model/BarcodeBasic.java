/*
 * Bean for the barcode-basic tag that holds shared barcode settings: bar width, angle, height,
 * check digit and text display, each kept as a named value.
 */
package com.alvator.report2.raw.model;

import com.alvator.property.PropertyType;

/** The report model's barcode-basic bean. */
public class BarcodeBasic extends RawBean
{
    public BarcodeBasic()
    {
        super("barcode-basic");
    }

    /**
     * Lets subclasses such as AztecCode keep these settings under their own tag.
     */
    protected BarcodeBasic(final String tag)
    {
        super(tag);
    }

    public int getBarWidth() { return getInt("BarWidth"); }
    public void setBarWidth(final int value) { setValue("BarWidth", Integer.valueOf(value)); }
    /**
     * Read through PropertyType.DOUBLE.toType rather than cast, so the stored value is converted
     * to Double; BeanSAX sets attribute values as the strings it reads.
     */
    public Double getBarcodeAngle() { return (Double) PropertyType.DOUBLE.toType(getValue("BarcodeAngle")); }
    public void setBarcodeAngle(final Double value) { setValue("BarcodeAngle", value); }
    public int getHeight() { return getInt("Height"); }
    public void setHeight(final int value) { setValue("Height", Integer.valueOf(value)); }
    /**
     * The getters return a Boolean from PropertyType.BOOLEAN.toType, while the setters take
     * primitives and box them with Boolean.valueOf.
     */
    public Boolean isCheckDigit() { return (Boolean) PropertyType.BOOLEAN.toType(getValue("CheckDigit")); }
    public void setCheckDigit(final boolean value) { setValue("CheckDigit", Boolean.valueOf(value)); }
    public Boolean isShowText() { return (Boolean) PropertyType.BOOLEAN.toType(getValue("ShowText")); }
    public void setShowText(final boolean value) { setValue("ShowText", Boolean.valueOf(value)); }
    public BarcodeBasic shallowCopy() { return (BarcodeBasic) shallowCopyBean(); }

}
