/*
 * Describes a cube table's row or column header: its title, margins, corner backgrounds and an
 * ordered list of CubeLevel items. Adding an item sets this header as the item's parent bean and
 * fires one "CubeHeader.Item" change. CubeRow and CubeColumn reuse this class with their own tags.
 */
package com.alvator.report2.raw.model;

/** The report model's cube-header bean. */
public class CubeHeader extends TextElement
{
    public CubeHeader()
    {
        super("cube-header");
    }

    protected CubeHeader(final String tag)
    {
        super(tag);
    }

    public String getTitle() { return getString("Title"); }
    public void setTitle(final String value) { setValue("Title", value); }
    public int getLeftMargin() { return getInt("LeftMargin"); }
    public void setLeftMargin(final int value) { setValue("LeftMargin", Integer.valueOf(value)); }
    public int getRightMargin() { return getInt("RightMargin"); }
    public void setRightMargin(final int value) { setValue("RightMargin", Integer.valueOf(value)); }
    public int getTopMargin() { return getInt("TopMargin"); }
    public void setTopMargin(final int value) { setValue("TopMargin", Integer.valueOf(value)); }
    public int getBottomMargin() { return getInt("BottomMargin"); }
    public void setBottomMargin(final int value) { setValue("BottomMargin", Integer.valueOf(value)); }
    public String getBackgroundTopLeft() { return getString("BackgroundTopLeft"); }
    public void setBackgroundTopLeft(final String value) { setValue("BackgroundTopLeft", value); }
    public String getBackgroundBottomRight() { return getString("BackgroundBottomRight"); }
    public void setBackgroundBottomRight(final String value) { setValue("BackgroundBottomRight", value); }
    /**
     * The cast keeps the subclass type, so copying a CubeRow gives a CubeRow.
     */
    public CubeHeader deepCopy() { return (CubeHeader) deepCopyBean(); }

    /** The levels (fields) of the row or column header. */
    public void addItem(final CubeLevel item) { m_Items.add(item); item.setParentBean(this); fireChange("CubeHeader.Item"); }
    /**
     * Index must be in 0..getItemCount()-1; otherwise List.get throws IndexOutOfBoundsException.
     */
    public CubeLevel getItem(final int i) { return m_Items.get(i); }
    public int getItemCount() { return m_Items.size(); }
    /**
     * Empties the list and fires a single change, however many items there were.
     */
    public void removeAllItems() { m_Items.clear(); fireChange("CubeHeader.Item"); }

    private final java.util.List<CubeLevel> m_Items = declareList("");

}
