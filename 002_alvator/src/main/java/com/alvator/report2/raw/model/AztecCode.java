/*
 * Bean for the aztec-code tag that adds a Layers count to the BarcodeBasic settings.
 */
package com.alvator.report2.raw.model;

/** The report model's aztec-code bean. */
public class AztecCode extends BarcodeBasic
{
    public AztecCode()
    {
        super("aztec-code");
    }

    protected AztecCode(final String tag)
    {
        super(tag);
    }

    /**
     * The setter boxes the count into an Integer under "Layers", the key getInt reads.
     */
    public int getLayers() { return getInt("Layers"); }
    public void setLayers(final int value) { setValue("Layers", Integer.valueOf(value)); }
    public AztecCode shallowCopy() { return (AztecCode) shallowCopyBean(); }

}
