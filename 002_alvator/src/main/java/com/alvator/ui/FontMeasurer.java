/*
 * Measures string bounds, widths and ascents through a FontRenderContext with an identity
 * transform, so no Graphics is needed; get hands out one shared measurer per pair of flags.
 */
package com.alvator.ui;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Measures text without a Graphics, for one combination of antialiasing and fractional metrics.
 */
public final class FontMeasurer {
    private static final FontMeasurer[] INSTANCES = new FontMeasurer[4];

    private final FontRenderContext m_Context;

    private FontMeasurer(boolean antialias, boolean fractionalMetrics) {
        m_Context = new FontRenderContext(null, antialias, fractionalMetrics);
    }

    public static synchronized FontMeasurer get(boolean antialias, boolean fractionalMetrics) {
        // Each flag pair has its own slot: antialias adds 2 and fractional metrics 1, so (true,
        // false) uses slot 2 and (false, true) uses slot 1.
        int i = (antialias ? 2 : 0) + (fractionalMetrics ? 1 : 0);
        if (INSTANCES[i] == null) INSTANCES[i] = new FontMeasurer(antialias, fractionalMetrics);
        return INSTANCES[i];
    }

    public Rectangle2D getBounds(Font font, String text) {
        return font.getStringBounds(text, m_Context);
    }

    public float getAscent(Font font) {
        return font.getLineMetrics("Xg", m_Context).getAscent();
    }

    public double getWidth(Font font, String text) {
        return font.getStringBounds(text, m_Context).getWidth();
    }
}
