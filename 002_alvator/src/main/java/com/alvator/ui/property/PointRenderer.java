package com.alvator.ui.property;

/**
 * Edits point-size properties (held in twips like other lengths) in points or twips.
 */
public class PointRenderer extends TwipRenderer {
    public PointRenderer() {
        super(SHORT_PT_MEASURES, 0);
    }
}
