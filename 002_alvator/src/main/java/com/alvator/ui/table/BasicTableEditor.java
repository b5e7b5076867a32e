package com.alvator.ui.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Based table model renderer and editor that does very little except provide object listener support.
 */
public abstract class BasicTableEditor implements TableCellEditor, TableCellRenderer {
    /**
     * @see TableCellRenderer#getTableCellRendererComponent
     */
    public abstract Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean hasFocus, int row, int column);

    /**
     * @see TableCellEditor#getTableCellEditorComponent
     */
    public abstract Component getTableCellEditorComponent(JTable table, Object value, boolean selected,
            int row, int column);

    /**
     * @see TableCellEditor#getCellEditorValue
     */
    public abstract Object getCellEditorValue();

    /**
     * @see TableCellEditor#addCellEditorListener
     */
    public void addCellEditorListener(CellEditorListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        m_Listeners.add(listener);
    }

    /**
     * @see TableCellEditor#cancelCellEditing
     */
    public void cancelCellEditing() {
        fireEditingCancelled();
    }

    /**
     * @see TableCellEditor#isCellEditable
     */
    public boolean isCellEditable(EventObject event) {
        // Only mouse events start editing. Key events and the null event from a programmatic
        // editCellAt return false.
        if (!(event instanceof MouseEvent)) {
            return false;
        }
        return true;
    }

    /**
     * @see TableCellEditor#removeCellEditorListener
     */
    public void removeCellEditorListener(CellEditorListener listener) {
        m_Listeners.remove(listener);
    }

    /**
     * @see TableCellEditor#shouldSelectCell
     */
    public boolean shouldSelectCell(EventObject event) {
        return true;
    }

    /**
     * @see TableCellEditor#stopCellEditing
     */
    public boolean stopCellEditing() {
        // Always reports success after notifying listeners, so a stop is never refused.
        fireEditingStopped();
        return true;
    }

    /**
     * Fires a notification that the edit has been cancelled to all the listeners. This will cause the
     * editor to revert to its previous value.
     */
    public void fireEditingCancelled() {
        // Listeners are copied first, because a listener may remove itself while being notified,
        // as JTable does when it removes the editor.
        List<CellEditorListener> listeners = new ArrayList<CellEditorListener>();
        listeners.addAll(m_Listeners);

        for (CellEditorListener listener : listeners) {
            listener.editingCanceled(m_ChangeEvent);
        }
    }

    /**
     * Fires a notification that the edit has been stopped to all the listeners. This will cause the editor to
     * apply its current value.
     */
    public void fireEditingStopped() {
        // Copied for the same reason as in fireEditingCancelled.
        List<CellEditorListener> listeners = new ArrayList<CellEditorListener>();
        listeners.addAll(m_Listeners);

        for (CellEditorListener listener : listeners) {
            listener.editingStopped(m_ChangeEvent);
        }
    }

    private final List<CellEditorListener> m_Listeners;
    private final ChangeEvent m_ChangeEvent;

    /**
     * Constructor.
     */
    public BasicTableEditor() {
        m_Listeners = new ArrayList<CellEditorListener>();
        // One event with this editor as its source is reused for every notification.
        m_ChangeEvent = new ChangeEvent(this);
    }
}
