package com.alvator.graphics.font;

/** Metrics of a font, in twips. */
public interface IFontMeasurer
{
    float getAscent();
    float getDescent();
    int getHeight();
    float stringWidth(String s);
}
