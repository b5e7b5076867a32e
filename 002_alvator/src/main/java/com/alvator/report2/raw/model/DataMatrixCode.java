/*
 * A barcode element made with the "datamatrix-code" tag that adds a text Shape property to the
 * basic barcode properties.
 */
package com.alvator.report2.raw.model;

/** The report model's datamatrix-code bean. */
public class DataMatrixCode extends BarcodeBasic
{
    public DataMatrixCode()
    {
        super("datamatrix-code");
    }

    protected DataMatrixCode(final String tag)
    {
        super(tag);
    }

    public String getShape() { return getString("Shape"); }
    public void setShape(final String value) { setValue("Shape", value); }
    /**
     * A shallow copy, unlike most beans here, which offer deepCopy; the cast gives the
     * DataMatrixCode type.
     */
    public DataMatrixCode shallowCopy() { return (DataMatrixCode) shallowCopyBean(); }

}
