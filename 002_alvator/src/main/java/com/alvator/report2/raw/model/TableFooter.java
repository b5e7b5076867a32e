/*
 * The footer section of a table; Table.setFooter and addDirectChild place it in the footer slot.
 */
package com.alvator.report2.raw.model;

/** The report model's table-footer bean. */
public class TableFooter extends TableSection
{
    public TableFooter()
    {
        super("table-footer");
    }

    protected TableFooter(final String tag)
    {
        super(tag);
    }

    public TableFooter deepCopy() { return (TableFooter) deepCopyBean(); }

}
