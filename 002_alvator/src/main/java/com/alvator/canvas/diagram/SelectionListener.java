package com.alvator.canvas.diagram;

import java.util.EventListener;

/**
 * Receives selectionChanged calls that carry a SelectionEvent.
 */
public interface SelectionListener extends EventListener {
    public void selectionChanged(SelectionEvent evt);
}
