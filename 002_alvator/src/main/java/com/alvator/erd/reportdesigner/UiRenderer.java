package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.erd.reportdesigner.renderer.RenderContext;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;

/** The UIRenderer is responsible for painting a RawElement in the design surface.
 */

public abstract class UiRenderer
{
    /**
     * The mapping from model to renderer is kept in ComponentRegistry; this method only delegates.
     */
    static public UiRenderer getRendererFor(RawModelElement model)
    {
	return ComponentRegistry.getRenderer(model);
    }

    // ------------------------------------------------------------------------
    // Drawing

    public abstract void draw(RenderContext context,RawElement element);
}
