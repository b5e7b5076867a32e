package com.alvator.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JRootPane;

/**
 * Shows the wait cursor over a whole window by raising its glass pane, which also keeps mouse
 * clicks from reaching the window while busy.
 */
public final class CursorUtil {
    private CursorUtil() {}

    public static void startWaitCursor(JRootPane root) {
        Component glass = root.getGlassPane();
        if (glass.getMouseListeners().length == 0) glass.addMouseListener(new MouseAdapter() {});
        glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glass.setVisible(true);
    }

    public static void stopWaitCursor(JRootPane root) {
        Component glass = root.getGlassPane();
        glass.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        glass.setVisible(false);
    }
}
