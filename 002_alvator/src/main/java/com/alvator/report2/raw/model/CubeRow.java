/*
 * Describes the row header of a cube table; it adds nothing to CubeHeader except its own tag.
 */
package com.alvator.report2.raw.model;

/** The report model's cube-row bean. */
public class CubeRow extends CubeHeader
{
    public CubeRow()
    {
        super("cube-row");
    }

    protected CubeRow(final String tag)
    {
        super(tag);
    }

    /**
     * Casts deepCopyBean's result to CubeRow.
     */
    public CubeRow deepCopy() { return (CubeRow) deepCopyBean(); }

}
