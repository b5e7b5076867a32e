/*
 * Declares no members, so UiElementRenderer renders rectangles entirely.
 */
package com.alvator.erd.reportdesigner.renderer;

public class RectangleRenderer extends UiElementRenderer {
}
