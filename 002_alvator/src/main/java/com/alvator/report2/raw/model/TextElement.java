/*
 * A text element whose alignment, indent, line height and orientation are stored as named bean
 * properties; the master property list gives TextAlign the choices Left, Center, Right and
 * Justify, and gives LineHeight a default of Normal.
 */
package com.alvator.report2.raw.model;

/** A text label. */
public class TextElement extends FontElement
{
    public TextElement()
    {
        super("text");
    }

    protected TextElement(final String tag)
    {
        super(tag);
    }

    public String getTextAlign() { return getString("TextAlign"); }
    public void setTextAlign(final String value) { setValue("TextAlign", value); }
    public String getVerticalAlign() { return getString("VerticalAlign"); }
    public void setVerticalAlign(final String value) { setValue("VerticalAlign", value); }
    public int getFirstLineIndent() { return getInt("FirstLineIndent"); }
    public void setFirstLineIndent(final int value) { setValue("FirstLineIndent", Integer.valueOf(value)); }
    public String getLineHeight() { return getString("LineHeight"); }
    public void setLineHeight(final String value) { setValue("LineHeight", value); }
    public int getOrientation() { return getInt("Orientation"); }
    public void setOrientation(final int value) { setValue("Orientation", Integer.valueOf(value)); }
    public TextElement deepCopy() { return (TextElement) deepCopyBean(); }

    /** @return the line height parsed from its text. */
    public com.alvator.report2.raw.property.LineHeight getLineHeightValue()
    {
        // Parses the stored text on each call: "Normal", null, blank or unparsable text give
        // LineHeight.NORMAL, "1.5" gives a factor of the font's normal height, and "12pt" gives a
        // fixed 12 points.
        return com.alvator.report2.raw.property.LineHeight.get(getLineHeight());
    }

}
