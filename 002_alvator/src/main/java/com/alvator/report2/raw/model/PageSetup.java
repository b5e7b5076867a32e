/*
 * Stores a page layout as bean properties: paper and orientation names, page size, the four
 * margins, column count, spacing and layout, and a horizontal page count. Besides the accessors
 * for each key, it can copy itself shallowly or deeply and take over the stored attributes of
 * another setup.
 */
package com.alvator.report2.raw.model;

/** The report model's page-setup bean. */
public class PageSetup extends RawBean
{
    public PageSetup()
    {
        super("page-setup");
    }

    protected PageSetup(final String tag)
    {
        super(tag);
    }

    public String getName() { return getString("Name"); }
    public void setName(final String value) { setValue("Name", value); }
    public String getPaper() { return getString("Paper"); }
    public void setPaper(final String value) { setValue("Paper", value); }
    public String getOrientation() { return getString("Orientation"); }
    public void setOrientation(final String value) { setValue("Orientation", value); }
    /**
     * Width, height and the four margins are plain integers, and the setters box them before
     * storing.
     */
    public int getWidth() { return getInt("Width"); }
    public void setWidth(final int value) { setValue("Width", Integer.valueOf(value)); }
    public int getHeight() { return getInt("Height"); }
    public void setHeight(final int value) { setValue("Height", Integer.valueOf(value)); }
    public int getLeft() { return getInt("Left"); }
    public void setLeft(final int value) { setValue("Left", Integer.valueOf(value)); }
    public int getRight() { return getInt("Right"); }
    public void setRight(final int value) { setValue("Right", Integer.valueOf(value)); }
    public int getTop() { return getInt("Top"); }
    public void setTop(final int value) { setValue("Top", Integer.valueOf(value)); }
    public int getBottom() { return getInt("Bottom"); }
    public void setBottom(final int value) { setValue("Bottom", Integer.valueOf(value)); }
    public int getColumnCount() { return getInt("ColumnCount"); }
    public void setColumnCount(final int value) { setValue("ColumnCount", Integer.valueOf(value)); }
    public int getColumnSpacing() { return getInt("ColumnSpacing"); }
    public void setColumnSpacing(final int value) { setValue("ColumnSpacing", Integer.valueOf(value)); }
    public int getRowSpacing() { return getInt("RowSpacing"); }
    public void setRowSpacing(final int value) { setValue("RowSpacing", Integer.valueOf(value)); }
    public String getColumnLayout() { return getString("ColumnLayout"); }
    public void setColumnLayout(final String value) { setValue("ColumnLayout", value); }
    public int getHorizontalPageCount() { return getInt("HorizontalPageCount"); }
    public void setHorizontalPageCount(final int value) { setValue("HorizontalPageCount", Integer.valueOf(value)); }

    /**
     * Treats every layout other than exactly "AcrossThenDown", null included, as down-then-across.
     * For example, an unset ColumnLayout returns true.
     */
    public boolean isDownThenAcross() { return !"AcrossThenDown".equals(getColumnLayout()); }
    /**
     * Both shallowCopyBean and deepCopyBean are offered, and each result is cast back to
     * PageSetup.
     */
    public PageSetup shallowCopy() { return (PageSetup) shallowCopyBean(); }
    public PageSetup deepCopy() { return (PageSetup) deepCopyBean(); }

    /** Takes every value of the other page setup. */
    public void copyFrom(final PageSetup other)
    {
        // Maps each attribute key of the other setup back to its property name before setting it.
        // Only keys present on the other setup are changed, and values it lacks stay as they are
        // here.
        for (final java.util.Map.Entry<String, String> e : other.getAttributes().entrySet())
            setValue(propertyName(e.getKey()), e.getValue());
    }

}
