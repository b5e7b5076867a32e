/*
 * Typed accessors for the background, border, padding and render-script properties of a report
 * element, layered over RawModelElement. Each value is kept in RawBean's value map under its short
 * name, so reads go through getValue: an unset value comes from the named style, the enclosing
 * bean or the master list's default. The int and boolean getters also turn attribute text read
 * from RML into typed values.
 */
package com.alvator.report2.raw.model;

/** An element with background, border, padding and render scripts. */
public abstract class RawElement extends RawModelElement implements IRenderScriptHolder
{
    protected RawElement(final String tag)
    {
        super(tag);
    }

    public String getBackgroundColor() { return getString("BackgroundColor"); }
    public void setBackgroundColor(final String value) { setValue("BackgroundColor", value); }
    public String getBorderColor() { return getString("BorderColor"); }
    public void setBorderColor(final String value) { setValue("BorderColor", value); }
    public String getBorderStyle() { return getString("BorderStyle"); }
    public void setBorderStyle(final String value) { setValue("BorderStyle", value); }
    /**
     * getInt yields 0 when neither the bean, its style, its parent nor a default gives a value, so
     * 0 also stands for unset here.
     */
    public int getBorderWidth() { return getInt("BorderWidth"); }
    /**
     * A width read from RML is stored as the text "2", so setBorderWidth(2) replaces it with
     * Integer 2 and, as the two are not equal, still fires a change.
     */
    public void setBorderWidth(final int value) { setValue("BorderWidth", Integer.valueOf(value)); }
    public int getBorderRadius() { return getInt("BorderRadius"); }
    public void setBorderRadius(final int value) { setValue("BorderRadius", Integer.valueOf(value)); }
    public boolean isBorderTop() { return getBoolean("BorderTop"); }
    public void setBorderTop(final boolean value) { setValue("BorderTop", Boolean.valueOf(value)); }
    public boolean isBorderLeft() { return getBoolean("BorderLeft"); }
    public void setBorderLeft(final boolean value) { setValue("BorderLeft", Boolean.valueOf(value)); }
    public boolean isBorderBottom() { return getBoolean("BorderBottom"); }
    public void setBorderBottom(final boolean value) { setValue("BorderBottom", Boolean.valueOf(value)); }
    public boolean isBorderRight() { return getBoolean("BorderRight"); }
    public void setBorderRight(final boolean value) { setValue("BorderRight", Boolean.valueOf(value)); }
    public int getPaddingTop() { return getInt("PaddingTop"); }
    public void setPaddingTop(final int value) { setValue("PaddingTop", Integer.valueOf(value)); }
    public int getPaddingLeft() { return getInt("PaddingLeft"); }
    public void setPaddingLeft(final int value) { setValue("PaddingLeft", Integer.valueOf(value)); }
    public int getPaddingBottom() { return getInt("PaddingBottom"); }
    public void setPaddingBottom(final int value) { setValue("PaddingBottom", Integer.valueOf(value)); }
    public int getPaddingRight() { return getInt("PaddingRight"); }
    public void setPaddingRight(final int value) { setValue("PaddingRight", Integer.valueOf(value)); }
    /**
     * The cast expects whatever resolves under RenderIf to be a Script; passing null to the setter
     * removes the local value.
     */
    public Script getRenderIf() { return (Script) getValue("RenderIf"); }
    public void setRenderIf(final Script value) { setValue("RenderIf", value); }
    public Script getOnRenderBegin() { return (Script) getValue("OnRenderBegin"); }
    public void setOnRenderBegin(final Script value) { setValue("OnRenderBegin", value); }
    public Script getOnRenderEnd() { return (Script) getValue("OnRenderEnd"); }
    public void setOnRenderEnd(final Script value) { setValue("OnRenderEnd", value); }
    /**
     * deepCopyBean builds the copy through the concrete class's no-arg constructor. It copies
     * nested beans and lists with their parent links pointing at the copy, and leaves the copy
     * itself without a parent.
     */
    public RawElement deepCopy() { return (RawElement) deepCopyBean(); }

}
