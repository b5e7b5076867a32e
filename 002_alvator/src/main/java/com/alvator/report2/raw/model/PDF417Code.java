/*
 * A pdf417-code barcode that adds a compact-mode string and a compaction flag to the properties of
 * BarcodeBasic.
 */
package com.alvator.report2.raw.model;

/** The report model's pdf417-code bean. */
public class PDF417Code extends BarcodeBasic
{
    public PDF417Code()
    {
        super("pdf417-code");
    }

    protected PDF417Code(final String tag)
    {
        super(tag);
    }

    public String getCompactMode() { return getString("CompactMode"); }
    public void setCompactMode(final String value) { setValue("CompactMode", value); }
    public boolean isCompaction() { return getBoolean("Compaction"); }
    public void setCompaction(final boolean value) { setValue("Compaction", Boolean.valueOf(value)); }
    /**
     * Copies with shallowCopyBean rather than a deep copy and casts the result back to PDF417Code.
     */
    public PDF417Code shallowCopy() { return (PDF417Code) shallowCopyBean(); }

}
