/*
 * Declares the font properties an element exposes: name, size, colour and four style flags, each
 * as a getter and setter pair, so font handling can work on any element that implements it.
 */
package com.alvator.report2.raw.model;

/** An element with font properties. */
public interface ITextElement
{
    String getFontName();
    void setFontName(String name);
    int getFontSize();
    void setFontSize(int size);
    String getFontColor();
    void setFontColor(String colour);
    boolean isFontBold();
    void setFontBold(boolean b);
    boolean isFontItalic();
    void setFontItalic(boolean b);
    boolean isFontUnderline();
    void setFontUnderline(boolean b);
    boolean isFontStrikethrough();
    void setFontStrikethrough(boolean b);
}
