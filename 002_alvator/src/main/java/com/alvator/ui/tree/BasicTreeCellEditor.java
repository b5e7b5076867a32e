package com.alvator.ui.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;

/**
 * This class implements basic in cell editing of tree entries.
 */
public class BasicTreeCellEditor extends JPanel implements TreeCellEditor, ActionListener
{
    /**
     * Constructor.
     */
    public BasicTreeCellEditor()
    {
        // The panel shows an icon label on the left, with the text field filling the rest.
        m_Listeners = new ArrayList<CellEditorListener>();
        // One event with this editor as its source is reused for every notification.
        m_ChangeEvent = new ChangeEvent(this);

        setLayout(new BorderLayout());
        m_Label = new JLabel();
        m_Text = new JTextField();
        m_Text.setBorder(null);
        add(m_Label, BorderLayout.WEST);
        add(m_Text, BorderLayout.CENTER);
        // Pressing Enter in the text field commits the edit.
        m_Text.addActionListener(this);
    }

    /**
     * @see TreeCellEditor#getTreeCellEditorComponent
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row)
    {
        // The field and icon are refilled from the given value each time editing starts.
        m_Text.setText(getName(value));
        m_Label.setIcon(getIcon(value));
        return this;
    }

    /**
     * This method returns the name for a given value. It defaults to the output of toString.
     *
     * @param value Value.
     *
     * @return The name of the tree entry.
     */
    protected String getName(Object value)
    {
        if (value == null) {
            // Unlike BasicTreeCellRenderer, a null value yields null rather than the text "null".
            return null;
        } else {
            return value.toString();
        }
    }

    /**
     * This method returns the icon for a given value. It defaults to null.
     *
     * @param value Value.
     *
     * @return The icon for the tree entry.
     */
    protected Icon getIcon(Object value) {
        return null;
    }

    /**
     * @see TreeCellEditor#addCellEditorListener
     */
    public void addCellEditorListener(CellEditorListener listener)
    {
        m_Listeners.add(listener);
    }

    /**
     * @see TreeCellEditor#cancelCellEditing
     */
    public void cancelCellEditing() {
        fireEditingCancelled();
    }

    /**
     * @see TreeCellEditor#getCellEditorValue
     */
    public Object getCellEditorValue() {
        // Returns the edited text as a String, not the original node object. That string is what
        // the tree passes on to its model.
        return m_Text.getText();
    }

    /**
     * @see TreeCellEditor#isCellEditable
     */
    public boolean isCellEditable(EventObject event)
    {
        // Only a null event, as sent by a programmatic startEditingAtPath, allows editing. Mouse
        // and key events never start an edit.
        if (event == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see TreeCellEditor#removeCellEditorListener
     */
    public void removeCellEditorListener(CellEditorListener listener) {
        // Removes one registration; a listener added twice stays registered once.
        m_Listeners.remove(listener);
    }

    /**
     * @see TreeCellEditor#shouldSelectCell
     */
    public boolean shouldSelectCell(EventObject event) {
        return true;
    }

    /**
     * @see TreeCellEditor#stopCellEditing
     */
    public boolean stopCellEditing() {
        // Always reports success after notifying listeners.
        fireEditingStopped();
        return true;
    }

    /**
     * @see ActionListener#actionPerformed
     */
    public void actionPerformed(ActionEvent event) {
        fireEditingStopped();
    }

    /**
     * Fires a notification that the edit has been cancelled to all the listeners. This will cause the
     * editor to revert to its previous value.
     */
    protected void fireEditingCancelled() {
        // Listeners are copied first, because one may remove itself while being notified.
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
    protected void fireEditingStopped()
    {
        List<CellEditorListener> listeners = new ArrayList<CellEditorListener>();
        listeners.addAll(m_Listeners);

        for (CellEditorListener listener : listeners) {
            listener.editingStopped(m_ChangeEvent);
        }
    }

    private final List<CellEditorListener> m_Listeners;
    private final ChangeEvent m_ChangeEvent;
    private final JLabel m_Label;
    private final JTextField m_Text;
}
