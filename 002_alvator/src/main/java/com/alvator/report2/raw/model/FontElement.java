/*
 * Gives the text-bearing elements one shared set of font properties, each stored in the element's
 * RawBean values under a fixed key, so subclasses get ITextElement's accessors without writing
 * their own. Each getter returns whatever getString, getInt or getBoolean yields for its key.
 */
package com.alvator.report2.raw.model;

/** An element with the font properties of ITextElement (text, grid and cube-table elements). */
public abstract class FontElement extends RawElement implements ITextElement
{
    /**
     * Abstract and tag-taking only: each concrete subclass supplies its own element tag.
     */
    protected FontElement(final String tag)
    {
        super(tag);
    }

    public String getFontName() { return getString("FontName"); }
    public void setFontName(final String value) { setValue("FontName", value); }
    public int getFontSize() { return getInt("FontSize"); }
    /**
     * Boxes the size before storing it, because the bean keeps its values as objects.
     */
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
}
