package com.alvator.report2.raw.model;

/** A cell of a box: its share of the box is its weight. */
public class Cell extends BasicRawElementHolder
{
    public Cell()
    {
        super("cell");
    }

    protected Cell(final String tag)
    {
        super(tag);
    }

    public int getWeight() { return getInt("Weight"); }
    public void setWeight(final int value) { setValue("Weight", Integer.valueOf(value)); }
    public Cell deepCopy() { return (Cell) deepCopyBean(); }

    public Cell(final int weight)
    {
        this();
        setWeight(weight);
    }

    /** @return the box holding this cell, or null. */
    public Box getParent()
    {
        final RawBean p = getParentBean();
        return p instanceof Box ? (Box) p : null;
    }

}
