/*
 * Common base of the three table sections, whose type Table checks to pick the matching slot.
 */
package com.alvator.report2.raw.model;

/** The report model's table-section bean. */
public abstract class TableSection extends BasicRawElementHolder
{
    protected TableSection(final String tag)
    {
        super(tag);
    }

    public TableSection deepCopy() { return (TableSection) deepCopyBean(); }

}
