/*
 * Renders table elements with only the inherited frame and no content of its own.
 */
package com.alvator.erd.reportdesigner.renderer;

public class TableRenderer extends UiElementRenderer
{
}
