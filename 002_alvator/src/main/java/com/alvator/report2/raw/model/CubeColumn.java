/*
 * A cube header made with the "cube-column" tag, so it serves as the column header of a cube
 * table.
 */
package com.alvator.report2.raw.model;

/** The report model's cube-column bean. */
public class CubeColumn extends CubeHeader
{
    public CubeColumn()
    {
        super("cube-column");
    }

    protected CubeColumn(final String tag)
    {
        super(tag);
    }

    public CubeColumn deepCopy() { return (CubeColumn) deepCopyBean(); }

}
