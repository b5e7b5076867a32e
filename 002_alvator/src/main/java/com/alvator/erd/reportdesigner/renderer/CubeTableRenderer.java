package com.alvator.erd.reportdesigner.renderer;

/**
 * Renderer for cube tables; all drawing is left to the base renderer.
 */

public class CubeTableRenderer
extends UiElementRenderer {
	/**
	 * Holds no state, so there is nothing to initialise.
	 */
	public CubeTableRenderer() {}
}
