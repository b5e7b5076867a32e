/*
 * Position, size, style name and layout flags shared by report elements, stored as bean values and
 * resolved through RawBean.getValue. getParent, getChunk and getResourceProvider each walk or
 * filter the parent link RawBean keeps, so they answer null for an element not yet attached to a
 * report. The designer shape lives in a transient field beside the value map, so it is never
 * written, compared by sameAs or carried into a deepCopy.
 */
package com.alvator.report2.raw.model;

/** Root of the report elements: position, size, style name and the designer shape. */
public abstract class RawModelElement extends RawBean
{
    protected RawModelElement(final String tag)
    {
        super(tag);
    }

    public String getName() { return getString("Name"); }
    public void setName(final String value) { setValue("Name", value); }
    /**
     * Coordinates read as 0 when nothing resolves, the same as an explicit 0.
     */
    public int getLeft() { return getInt("Left"); }
    public void setLeft(final int value) { setValue("Left", Integer.valueOf(value)); }
    public int getTop() { return getInt("Top"); }
    public void setTop(final int value) { setValue("Top", Integer.valueOf(value)); }
    public int getWidth() { return getInt("Width"); }
    public void setWidth(final int value) { setValue("Width", Integer.valueOf(value)); }
    public int getHeight() { return getInt("Height"); }
    public void setHeight(final int value) { setValue("Height", Integer.valueOf(value)); }
    /**
     * lookupStyleValue reads only the local Style value, so a style name this getter returns from
     * a parent or a default does not select a style for this element's own values.
     */
    public String getStyle() { return getString("Style"); }
    public void setStyle(final String value) { setValue("Style", value); }
    public boolean isFill() { return getBoolean("Fill"); }
    public void setFill(final boolean value) { setValue("Fill", Boolean.valueOf(value)); }
    public boolean isLockHandles() { return getBoolean("LockHandles"); }
    public void setLockHandles(final boolean value) { setValue("LockHandles", Boolean.valueOf(value)); }
    public boolean isVisible() { return getBoolean("Visible"); }
    public void setVisible(final boolean value) { setValue("Visible", Boolean.valueOf(value)); }
    public boolean isGrowable() { return getBoolean("Growable"); }
    public void setGrowable(final boolean value) { setValue("Growable", Boolean.valueOf(value)); }
    public boolean isShrinkable() { return getBoolean("Shrinkable"); }
    public void setShrinkable(final boolean value) { setValue("Shrinkable", Boolean.valueOf(value)); }
    public boolean isKeepTogether() { return getBoolean("KeepTogether"); }
    public void setKeepTogether(final boolean value) { setValue("KeepTogether", Boolean.valueOf(value)); }

    /** @return the element holding this one, or null. */
    public IRawElementHolder getParent()
    {
        final RawBean p = getParentBean();
        // A parent that is some other kind of bean gives null here even though getParentBean
        // returns it.
        return p instanceof IRawElementHolder ? (IRawElementHolder) p : null;
    }

    public void setParent(final IRawElementHolder parent)
    {
        // Only sets the link; the element is not added to any of the parent's child lists, and a
        // null parent detaches it.
        setParentBean((RawBean) parent);
    }

    /** @return the chunk (band) this element is in, or null. */
    public Chunk getChunk()
    {
        // Walks up past any non-Chunk ancestors and ends with null when the top is reached without
        // one.
        RawBean b = getParentBean();
        while (b != null && !(b instanceof Chunk))
            b = b.getParentBean();
        return (Chunk) b;
    }

    /** @return the report, which provides styles, data sources and files. */
    public RawReport getResourceProvider()
    {
        // findReport follows the same parent chain, so a detached element has no styles, data
        // sources or files to draw on.
        return findReport();
    }

    public String getStyleName()                  { return getStyle(); }
    /** Names the given style (or none for null). */
    public void setStyle(final Style style)       { setStyle(style == null ? null : style.getName()); }
    /**
     * An empty name is stored as null, which removes the local Style value instead of keeping "".
     */
    public void setStyleName(final String name)   { setStyle(name == null || name.isEmpty() ? null : name); }

    public Shape getShape()                       { return m_Shape; }
    /**
     * Setting the shape fires no change event and marks nothing dirty.
     */
    public void setShape(final Shape shape)       { m_Shape = shape; }

    public RawModelElement deepCopy()             { return (RawModelElement) deepCopyBean(); }

    private transient Shape m_Shape;

}
