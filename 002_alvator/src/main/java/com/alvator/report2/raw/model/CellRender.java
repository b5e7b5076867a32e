/*
 * Holds one cell-render rule as named text properties: a when and a test expression, an icon name,
 * and two colours. The colours are stored as text and turned back into java.awt.Color when read.
 * The chosen Swing icon is kept only in memory beside the stored icon name.
 */
package com.alvator.report2.raw.model;

/** The report model's cell-render bean. */
public class CellRender extends RawBean
{
    public CellRender()
    {
        super("cell-render");
    }

    protected CellRender(final String tag)
    {
        super(tag);
    }

    public String getWhen() { return getString("When"); }
    public void setWhen(final String value) { setValue("When", value); }
    public String getTest() { return getString("Test"); }
    public void setTest(final String value) { setValue("Test", value); }
    public String getIconName() { return getString("IconName"); }
    public void setIconName(final String value) { setValue("IconName", value); }

    /** The colours are kept as "#RRGGBB" text. */
    public java.awt.Color getBackground() { return colour("Background"); }
    /**
     * The colour is written through PropertyType.COLOUR.toString, so the stored value is text that
     * colour() can decode again.
     */
    public void setBackground(final java.awt.Color c) { setValue("Background", com.alvator.property.PropertyType.COLOUR.toString(c)); }
    public java.awt.Color getForeground() { return colour("Foreground"); }
    public void setForeground(final java.awt.Color c) { setValue("Foreground", com.alvator.property.PropertyType.COLOUR.toString(c)); }

    /**
     * Reads a stored colour as a Color, or returns null when nothing usable is stored. For
     * example, "#FF0000" decodes to Color(255, 0, 0). Null, "" and text that Color.decode rejects
     * all give null, so a bad value never throws here.
     */
    private java.awt.Color colour(final String prop)
    {
        final String s = getString(prop);
        try { return s == null || s.isEmpty() ? null : java.awt.Color.decode(s); }
        catch (NumberFormatException ex) { return null; }
    }

    /** The icon chosen for the designer; only its name is kept in the design. */
    public javax.swing.Icon getIcon() { return m_Icon; }
    public void setIcon(final javax.swing.Icon icon) { m_Icon = icon; }
    /**
     * Marked transient, so Java serialization skips it and a deserialized bean starts with no
     * icon.
     */
    private transient javax.swing.Icon m_Icon;

}
