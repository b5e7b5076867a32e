/*
 * Static helpers around one shared owner frame: getFrame falls back lazily to the application
 * frame from Elixir when setFrame was never called, and the cursor and enable helpers all act on
 * that frame.
 */
package com.alvator.awt;

import com.alvator.arch.ElixirFrame;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;

import nucleus.Elixir;

/**
 * A helper class that holds the current frame used as owner for new dialogs,
 * with helpers for the frame cursor and for keeping windows on screen.
 */
public class UIManager {

    // Attributes
    private static JFrame m_Frame;

    /**
     * Moves the window left or up until its far edge fits on screen, then clamps to zero, so a
     * window larger than the screen ends pinned at the top-left corner. Example: screen 1920 wide,
     * window at x 1800 with width 300 moves to x 1620.
     */
    public static void constrainToScreen(Window win) {
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = win.getBounds();
        if (bounds.x + bounds.width > scrSize.width) {
            bounds.x = scrSize.width - bounds.width;
        }
        if (bounds.y + bounds.height > scrSize.height) {
            bounds.y = scrSize.height - bounds.height;
        }
        if (bounds.x < 0) bounds.x = 0;
        if (bounds.y < 0) bounds.y = 0;
        win.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public static void setFrame(JFrame frame) {
        m_Frame = frame;
    }

    public static JFrame getFrame() {
        if(m_Frame == null) {
            m_Frame = Elixir.get(ElixirFrame.class).getFrame();
        }
        return m_Frame;
    }

    public static void setFrameEnabled(boolean flag) {
        getFrame().setEnabled(flag);
    }

    /**
     * Returns the cursor that was in place before the change so a caller can restore it.
     */
    public static Cursor setCursor(Cursor cursor) {
        Cursor old = getFrame().getCursor();
        getFrame().setCursor(cursor);
        return old;
    }

    public static void setWaitCursor() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    public static void setDefaultCursor() {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
