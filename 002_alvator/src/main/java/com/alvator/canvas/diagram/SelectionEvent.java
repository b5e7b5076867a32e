/*
 * An event object whose only data is its source.
 */
package com.alvator.canvas.diagram;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
    public SelectionEvent(Object source) {
        super(source);
    }
}
