/*
 * Serves one property node as both table cell renderer and cell editor, passing drawing, the
 * editor component and the edited value to an IPropertyRenderer chosen by RendererFactory. It
 * keeps its own CellEditorListener list and tells those listeners when editing is cancelled or
 * stopped. Stopping notifies them and then asks the owning PropertyTable to dispose its editor,
 * and value changes reach the table's listeners through notifyChange.
 */
package com.alvator.ui.property;

import com.alvator.i18n.Name;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer and editor for a table cell.  This class is responsible for
 * editing cell values.
 *
 */
public class PropertyTableEditor implements TableCellEditor, TableCellRenderer, Serializable
{
    public PropertyTableEditor(PropertyTable table, PropertyNode propertyNode) {
        m_Table = table;
        m_Node = propertyNode;
        // The factory receives this object along with the node, and the renderer it returns
        // supplies drawing, the editor component and the edited value.
        m_Renderer = RendererFactory.getRenderer(this, m_Node);
    }
    
    public void notifyChange(Name propertyName) {
        // With no table there is no one to notify, so the change is dropped.
        if (m_Table != null) {
            m_Table.notifyChange(propertyName);
        }
    }
    
    // TableCellRenderer interface
    
    public Component getTableCellRendererComponent(JTable table, 
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus, 
                                                   int row, 
                                                   int column)
    {
        return m_Renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
    
    // TableCellEditor interface
    
    public Component getTableCellEditorComponent(JTable table, 
                                                 Object value, 
                                                 boolean isSelected, 
                                                 int row, 
                                                 int column)
    {
        return m_Renderer.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
    
    public void addCellEditorListener(CellEditorListener l) {
        m_Listeners.add(l);
    }
    
    public void cancelCellEditing() {
        fireEditingCancelled();
    }
    
    public Object getCellEditorValue() {
        return m_Renderer.getCellValue();
    }
    
    public boolean isCellEditable(EventObject anEvent) {
        // only mouse events start editing
        if (!(anEvent instanceof MouseEvent)) {
            return false;
        }
        return true;
    }
    
    public void removeCellEditorListener(CellEditorListener l) {
        m_Listeners.remove(l);
    }
    
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }
    
    public boolean stopCellEditing() {
        fireEditingStopped();
        // Editing always stops; no value is rejected here.
        return true;
    }
    
    public void fireEditingCancelled() {
        // Listeners are copied first so one that removes itself during the callback does not
        // disturb the loop.
        List<CellEditorListener> list = new ArrayList<CellEditorListener>();
        list.addAll(m_Listeners);
        for (CellEditorListener l : list) {
            l.editingCanceled(m_ChangeEvent);
        }
    }
    
    public void fireEditingStopped() {
        // Listeners are told only while the table still has an active editor, so a call after the
        // editor has been removed does nothing; afterwards the table disposes the editor.
        if (m_Table.isEditing()) {
            List<CellEditorListener> list = new ArrayList<CellEditorListener>();
            list.addAll(m_Listeners);
            for (CellEditorListener l : list) {
                l.editingStopped(m_ChangeEvent);
            }
            
            m_Table.disposeEditor();
        }
    }
    
    public List<? extends PropertyHolder> getPropertyHolders() {
        return m_Table.getPropertyHolders();
    }
    
    
    private final PropertyTable m_Table;
    private final PropertyNode m_Node;
    private final IPropertyRenderer m_Renderer;
    
    private final List<CellEditorListener> m_Listeners = new ArrayList<CellEditorListener>();
    /**
     * One event, with this editor as its source, is reused for every notification.
     */
    private final ChangeEvent m_ChangeEvent = new ChangeEvent(this);
    
    private static final long serialVersionUID = 1L;
}
