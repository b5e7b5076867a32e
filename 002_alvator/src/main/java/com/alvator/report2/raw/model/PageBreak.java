/*
 * A page break stored as a model element with one integer property, Position, which is read and
 * written through the bean's value store.
 */
package com.alvator.report2.raw.model;

/** The report model's page-break bean. */
public class PageBreak extends RawModelElement
{
    public PageBreak()
    {
        super("page-break");
    }

    protected PageBreak(final String tag)
    {
        super(tag);
    }

    public int getPosition() { return getInt("Position"); }
    public void setPosition(final int value) { setValue("Position", Integer.valueOf(value)); }
    public PageBreak deepCopy() { return (PageBreak) deepCopyBean(); }

}
