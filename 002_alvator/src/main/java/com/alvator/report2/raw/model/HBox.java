/*
 * An hbox element: it adds nothing to Box except its tag and a typed deepCopy.
 */
package com.alvator.report2.raw.model;

/** The report model's hbox bean. */
public class HBox extends Box
{
    public HBox()
    {
        super("hbox");
    }

    protected HBox(final String tag)
    {
        super(tag);
    }

    public HBox deepCopy() { return (HBox) deepCopyBean(); }

}
