package com.alvator.report2.raw.model;

/** Elements grouped in the designer so they move together. */
public class ShapeGroup extends BasicRawElementHolder
{
    public ShapeGroup()
    {
        super("shape-group");
    }

    protected ShapeGroup(final String tag)
    {
        super(tag);
    }

    public ShapeGroup deepCopy() { return (ShapeGroup) deepCopyBean(); }

}
