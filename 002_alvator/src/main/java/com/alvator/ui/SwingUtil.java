package com.alvator.ui;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Small Swing helpers (the Nimbus and enable-set helpers are in SwingUtils).
 */
public final class SwingUtil {
    private SwingUtil() {}

    /**
     * Runs the task on the event thread and waits for it; on the event thread it runs at once.
     * A runtime exception or error of the task is rethrown here.
     */
    public static void invokeAndWait(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }

    /**
     * Enables or disables the component and everything inside it (plain labels stay enabled). A
     * component whose own setEnabled calls this for itself is not entered a second time.
     */
    public static void setEnabled(Component component, boolean enabled) {
        if (!ACTIVE.add(component)) return;
        try {
            SwingUtils.setComponentEnabled(component, enabled);
        } finally {
            ACTIVE.remove(component);
        }
    }

    private static final java.util.Set<Component> ACTIVE =
        java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Component, Boolean>());

    /** Makes the component accept copy and move drops handled by the listener. */
    public static DropTarget setupDropTarget(Component component, DropTargetListener listener) {
        return new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, listener, true);
    }
}
