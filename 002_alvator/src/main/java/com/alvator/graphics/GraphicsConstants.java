package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Stroke;

/** Strokes shared by the drawing code. */
public class GraphicsConstants
{
    /** The thinnest visible line. */
    public static final Stroke THIN_LINE = new BasicStroke(0f);
}
