package com.alvator.report2.raw.model;

/** A text label. */
public class TextElement extends RawElement implements ITextElement
{
    public TextElement()
    {
        super("text");
    }

    protected TextElement(final String tag)
    {
        super(tag);
    }

    public String getFontName() { return getString("FontName"); }
    public void setFontName(final String value) { setValue("FontName", value); }
    public int getFontSize() { return getInt("FontSize"); }
    public void setFontSize(final int value) { setValue("FontSize", Integer.valueOf(value)); }
    public String getFontColor() { return getString("FontColor"); }
    public void setFontColor(final String value) { setValue("FontColor", value); }
    public boolean isFontBold() { return getBoolean("FontBold"); }
    public void setFontBold(final boolean value) { setValue("FontBold", Boolean.valueOf(value)); }
    public boolean isFontItalic() { return getBoolean("FontItalic"); }
    public void setFontItalic(final boolean value) { setValue("FontItalic", Boolean.valueOf(value)); }
    public boolean isFontUnderline() { return getBoolean("FontUnderline"); }
    public void setFontUnderline(final boolean value) { setValue("FontUnderline", Boolean.valueOf(value)); }
    public boolean isFontStrikethrough() { return getBoolean("FontStrikethrough"); }
    public void setFontStrikethrough(final boolean value) { setValue("FontStrikethrough", Boolean.valueOf(value)); }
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
        return com.alvator.report2.raw.property.LineHeight.get(getLineHeight());
    }

}
