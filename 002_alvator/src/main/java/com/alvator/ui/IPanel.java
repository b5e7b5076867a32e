package com.alvator.ui;

import javax.swing.JComponent;

/**
 * A panel a ProductBar item opens.
 */
public interface IPanel {
    JComponent getComponent();
}
