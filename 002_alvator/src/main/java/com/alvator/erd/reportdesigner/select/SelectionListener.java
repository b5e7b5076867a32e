package com.alvator.erd.reportdesigner.select;

/**
 * Interface for listeners of selection events
 * 
 */
public interface SelectionListener {

    /**
     * Called when current selection has changed
     * 
     * @param event
     *            the selection event
     */
    void selectionChanged(SelectionEvent event);
}
