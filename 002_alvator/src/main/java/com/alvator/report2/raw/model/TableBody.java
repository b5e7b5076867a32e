/*
 * The body section of a table; Table.setBody and addDirectChild store it in the body slot.
 */
package com.alvator.report2.raw.model;

/** The report model's table-body bean. */
public class TableBody extends TableSection
{
    public TableBody()
    {
        super("table-body");
    }

    protected TableBody(final String tag)
    {
        super(tag);
    }

    public TableBody deepCopy() { return (TableBody) deepCopyBean(); }

}
