/*
 * Makes every pixel whose RGB equals the given 24-bit value fully transparent, and every other
 * pixel fully opaque with its colour kept.
 */
package com.alvator.ui;

import java.awt.image.RGBImageFilter;

public class TransparentFilter extends RGBImageFilter {
    private int transparent = 0;

    public TransparentFilter(int transparent) {
        this.transparent = transparent;

        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        int o = (rgb & 0x00ffffff);

        return ((o == transparent ? 0x00: 0xff) << 24) | o;
    }
}
