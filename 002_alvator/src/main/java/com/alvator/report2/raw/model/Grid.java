/*
 * A grid element that combines the inherited font properties with a control source, a format, a
 * locale and box-border and text-layout settings, all kept as named bean values. Through
 * IControlSourceHolder and IFormatHolder it can be handled by code that works with any element
 * that carries content or formatting.
 */
package com.alvator.report2.raw.model;

/** The report model's grid bean. */
public class Grid extends FontElement implements IControlSourceHolder, IFormatHolder
{
    public Grid()
    {
        super("grid");
    }

    protected Grid(final String tag)
    {
        super(tag);
    }

    /**
     * The control source and the format are stored as bean objects rather than strings, so their
     * getters cast the stored value back.
     */
    public ControlSource getControlSource() { return (ControlSource) getValue("ControlSource"); }
    public void setControlSource(final ControlSource value) { setValue("ControlSource", value); }
    public Format getFormat() { return (Format) getValue("Format"); }
    public void setFormat(final Format value) { setValue("Format", value); }
    /**
     * The locale is stored as its toString text and turned back into a Locale by
     * PropertyTypes.LOCALE on every read, so the stored value stays a plain string.
     */
    public java.util.Locale getLocale() { return (java.util.Locale) com.alvator.report2.raw.property.PropertyTypes.LOCALE.toType(getValue("Locale")); }
    /**
     * A null locale is stored as null instead of calling toString on a null reference.
     */
    public void setLocale(final java.util.Locale value) { setValue("Locale", value == null ? null : value.toString()); }
    public String getBoxBorderColor() { return getString("BoxBorderColor"); }
    public void setBoxBorderColor(final String value) { setValue("BoxBorderColor", value); }
    public int getBoxBorderHeight() { return getInt("BoxBorderHeight"); }
    public void setBoxBorderHeight(final int value) { setValue("BoxBorderHeight", Integer.valueOf(value)); }
    public boolean isBoxBorderTop() { return getBoolean("BoxBorderTop"); }
    public void setBoxBorderTop(final boolean value) { setValue("BoxBorderTop", Boolean.valueOf(value)); }
    public boolean isBoxBorderBottom() { return getBoolean("BoxBorderBottom"); }
    public void setBoxBorderBottom(final boolean value) { setValue("BoxBorderBottom", Boolean.valueOf(value)); }
    public boolean isBoxBorderSide() { return getBoolean("BoxBorderSide"); }
    public void setBoxBorderSide(final boolean value) { setValue("BoxBorderSide", Boolean.valueOf(value)); }
    public int getCharacterOffsetX() { return getInt("CharacterOffsetX"); }
    public void setCharacterOffsetX(final int value) { setValue("CharacterOffsetX", Integer.valueOf(value)); }
    public int getCharacterOffsetY() { return getInt("CharacterOffsetY"); }
    public void setCharacterOffsetY(final int value) { setValue("CharacterOffsetY", Integer.valueOf(value)); }
    public String getGlyphOrientation() { return getString("GlyphOrientation"); }
    public void setGlyphOrientation(final String value) { setValue("GlyphOrientation", value); }
    public String getWritingMode() { return getString("WritingMode"); }
    public void setWritingMode(final String value) { setValue("WritingMode", value); }
    public String getLineGridMode() { return getString("LineGridMode"); }
    public void setLineGridMode(final String value) { setValue("LineGridMode", value); }
    public String getLineGridProgression() { return getString("LineGridProgression"); }
    public void setLineGridProgression(final String value) { setValue("LineGridProgression", value); }
    /**
     * Returns the result of deepCopyBean cast back to Grid.
     */
    public Grid deepCopy() { return (Grid) deepCopyBean(); }

}
