package com.alvator.report2.logical.callback;

import com.alvator.report2.raw.model.CallbackElement;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Renders callback elements of one type: into page elements when a report is laid out, and as a preview in the designer. */
public abstract class Callback
{
    /** Adds the element's output to the context. */
    public abstract void render (CallbackElement e, CallbackContext cxt);

    /** Draws a preview of the element in the designer, within rc. */
    public abstract void renderDesign (CallbackElement e, Graphics2D g, Rectangle rc);
}
