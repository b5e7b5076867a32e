package com.alvator.ui;

import java.awt.event.MouseEvent;

/**
 * Told when an item of a panel is double-clicked.
 */
public interface DoubleClickListener {
    void doubleClick(MouseEvent e);
}
