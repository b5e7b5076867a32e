/*
 * Adds a one-shot window listener that requests focus for the component when the window first
 * opens, then removes itself from the window.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Gives a chosen component the focus when its window opens.
 */
public final class InitialFocusSetter {
    private InitialFocusSetter() {}

    public static void setInitialFocus(Window window, final Component component) {
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                component.requestFocusInWindow();
                // Dropping the listener releases its reference to the component.
                e.getWindow().removeWindowListener(this);
            }
        });
    }
}
