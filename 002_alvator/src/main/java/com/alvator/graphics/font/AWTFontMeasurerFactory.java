/*
 * Builds a measurer from the model font's AWT font at twenty times its point size, so ascent,
 * descent, height and string widths come out in twips.
 */
package com.alvator.graphics.font;

import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/** Measures fonts with AWT, in twips. */
public class AWTFontMeasurerFactory
{
    public IFontMeasurer getInstance(final Font font)
    {
        final java.awt.Font awt = Font.getAWTFont20(font);
        final FontRenderContext frc = new FontRenderContext(null, true, true);
        // The line metrics of "Xg" are taken once, when the measurer is made, and reused by every
        // later call.
        final LineMetrics lm = awt.getLineMetrics("Xg", frc);
        return new IFontMeasurer()
        {
            public float getAscent()  { return lm.getAscent(); }
            public float getDescent() { return lm.getDescent(); }
            public int getHeight()    { return Math.round(lm.getHeight()); }
            public float stringWidth(final String s) { return (float) awt.getStringBounds(s, frc).getWidth(); }
        };
    }
}
