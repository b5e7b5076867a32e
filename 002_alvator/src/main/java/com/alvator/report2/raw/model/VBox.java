/*
 * A Box under the vbox tag, adding only a typed deepCopy.
 */
package com.alvator.report2.raw.model;

/** The report model's vbox bean. */
public class VBox extends Box
{
    public VBox()
    {
        super("vbox");
    }

    protected VBox(final String tag)
    {
        super(tag);
    }

    public VBox deepCopy() { return (VBox) deepCopyBean(); }

}
