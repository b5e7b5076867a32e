/*
 * Describes a text element whose value comes from a ControlSource and is shown through a Format
 * and locale. It can hide repeated values and can add itself to the table of contents at a given
 * header number. Each getter reads a property by name and each setter stores one.
 */
package com.alvator.report2.raw.model;

/** A text element whose text comes from a control source. */
public class Field extends TextElement implements TOCElementHolder, IFormatHolder
{
    public Field()
    {
        super("field");
    }

    protected Field(final String tag)
    {
        super(tag);
    }

    public ControlSource getControlSource() { return (ControlSource) getValue("ControlSource"); }
    public void setControlSource(final ControlSource value) { setValue("ControlSource", value); }
    public Format getFormat() { return (Format) getValue("Format"); }
    public void setFormat(final Format value) { setValue("Format", value); }
    /**
     * The locale is stored as text and converted back through PropertyTypes.LOCALE on each read.
     * Null clears it.
     */
    public java.util.Locale getLocale() { return (java.util.Locale) com.alvator.report2.raw.property.PropertyTypes.LOCALE.toType(getValue("Locale")); }
    public void setLocale(final java.util.Locale value) { setValue("Locale", value == null ? null : value.toString()); }
    /**
     * Stored as a Boolean under "HideDuplicates"; this class only keeps the flag.
     */
    public boolean isHideDuplicates() { return getBoolean("HideDuplicates"); }
    public void setHideDuplicates(final boolean value) { setValue("HideDuplicates", Boolean.valueOf(value)); }
    /**
     * The table-of-contents flag and HeaderNo are the same pair that Chunk carries for
     * TOCElementHolder.
     */
    public boolean isTableOfContents() { return getBoolean("TableOfContents"); }
    public void setTableOfContents(final boolean value) { setValue("TableOfContents", Boolean.valueOf(value)); }
    public int getHeaderNo() { return getInt("HeaderNo"); }
    public void setHeaderNo(final int value) { setValue("HeaderNo", Integer.valueOf(value)); }
    /**
     * The cast keeps the Field type in the copy.
     */
    public Field deepCopy() { return (Field) deepCopyBean(); }

}
