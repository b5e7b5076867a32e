/*
 * The header section of a table; Table.setHeader and addDirectChild place it in the header slot.
 */
package com.alvator.report2.raw.model;

/** The report model's table-header bean. */
public class TableHeader extends TableSection
{
    public TableHeader()
    {
        super("table-header");
    }

    protected TableHeader(final String tag)
    {
        super(tag);
    }

    public TableHeader deepCopy() { return (TableHeader) deepCopyBean(); }

}
