package com.alvator.ui.property;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyGroup;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.ui.table.ElxTable;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Allows editing of a set of properties.  Property groups are expanded
 * and collapsed by clicking in the first column.
 *
 */
public class PropertyTable extends JPanel
{
    public PropertyTable() {
        setLayout(new BorderLayout());
        m_Model = new PropertyModel(this);
        m_Table = new JTableEx(m_Model);
        // Fixed row height of 18 pixels.
        m_Table.setRowHeight(18);
        m_Listeners = new ArrayList<PropertyTableListener>();
        // turn off reordering of columns
        m_Table.getTableHeader().setReorderingAllowed(false);
        // Handles group expand/collapse and the revert popup.
        m_Table.addMouseListener(new Expander());
        add(new JScrollPane(m_Table));
    }
    
    public void addHiddenKey(Name key) {
        m_Model.addHiddenKey(key);
    }
    
    /**
     * Adds a PropertyTableListener.  It will be notified of any changes
     * to properties created by this {@link PropertyTable}.
     * @param listener the listener to be notified upon a change
     */
    public void addPropertyTableListener(PropertyTableListener listener) {
        m_Listeners.add(listener);
    }
    
    /**
     * Removes a PropertyTableListener.
     * @param listener the listener to be removed
     */
    public void removePropertyTableListener(PropertyTableListener listener) {
        m_Listeners.remove(listener);
    }
    
    /**
     * The given property was changed.  This method is used by
     * PropertyTableEditor to fire property changes.  It may also
     * be called by an extension to PropertyTable to fire property
     * changes.
     */
    public void notifyChange(Name propertyName) {
        // Listeners receive every current holder, not only the one that changed.
        for (PropertyTableListener l : m_Listeners) {
            l.propertyChanged(propertyName, m_Model.getPropertyHolders());
        }
    }
    
    /**
     * Gets a list containing all of the selected properties.
     * @return a List of the Property objects correspondingto the
     * selected rows in the table
     */
    public List<Property> getSelectedProperties() {
        List<Property> props = new ArrayList<Property>();
        int[] rows = m_Table.getSelectedRows();
        for (int i = 0; i < rows.length; ++i) {
            PropertyNode node = m_Model.getValueAt(rows[i], 0);
            // Only rows holding a Property are returned.
            if (node instanceof Property) {
                props.add((Property) node);
            }
        }
        return props;
    }
    
    /**
     * Sets the list of PropertyHolder objects to be used by the table
     * to display and modify properties.
     * @param propertyHolders the list of PropertyHolder objects
     */
    public void setPropertyHolders(List<? extends PropertyHolder> propertyHolders) {
        // A pending edit is committed into the old holders before they are replaced. The cast
        // holds because the model supplies a PropertyTableEditor for every editable row.
        if (m_Table.isEditing()) {
            ((PropertyTableEditor) m_Table.getCellEditor()).stopCellEditing();
        }
        m_Table.removeEditor();
        // Expansion is saved by group name before the rebuild and reapplied after it, so open
        // groups stay open across holder changes.
        Object oldMemento = m_Model.getExpansionMemento();
        
        m_Model.setPropertyHolders(propertyHolders);
        m_Model.setExpansionMemento(oldMemento);
    }
    
    public List<? extends PropertyHolder> getPropertyHolders() {
        return (m_Model.getPropertyHolders());
    }
    
    /**
     * Clears a local property value and sets display to an inherited value.
     */
    public void revert() {
        int[] rows = m_Table.getSelectedRows();
        for (int i = 0; i < rows.length; ++i) {
            Object value = m_Model.getValueAt(rows[i], 0);
            if (value instanceof Property) {
                Property prop = (Property) value;
                if (prop.isLocalPropertyValue()) {
                    // Setting null clears the local value, so the inherited value is shown.
                    prop.setValue(null);
                    notifyChange(prop.getName());
                }
            }
        }
        // The model fires no event here, so the table is repainted directly.
        m_Table.repaint();
    }
    
    /**
     * True when the table is not read-only and at least one selected Property has a local value.
     * This controls the popup's revert item.
     */
    public boolean canRevert() {
        if (m_Model.isReadOnly()) {
            return false;
        }
        int[] rows = m_Table.getSelectedRows();
        for (int i = 0; i < rows.length; ++i) {
            Object value = m_Model.getValueAt(rows[i], 0);
            if (value instanceof Property && ((Property) value).isLocalPropertyValue()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * @return {@code true} if the table is editing cell contents.
     */
    public boolean isEditing() {
        return (m_Table.getCellEditor() != null);
    }
    
    /**
     * Turns off editing of cells.  After calling this method, the table will
     * no longer be editing cell contents and isEditing will return {@code false}.
     */
    public void disposeEditor() {
        TableCellEditor ed = m_Table.getCellEditor();
        if (ed != null) {
            ed.stopCellEditing();
            // Removing the editor clears the table's editor, so isEditing returns false
            // afterwards.
            m_Table.removeEditor();
        }
    }
    
    /**
     * Sets whether user interface changes may be made to the displayed properties.
     *
     * @param readOnly if {@code true}, the properties may not be changed
     * via the user interface.
     */
    public void setReadOnly(boolean readOnly) {
        m_Model.setReadOnly(readOnly);
    }
    
    /**
     * The popup has a single revert item, enabled only when canRevert holds.
     */
    protected void doPopup(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item;
        item = new JMenuItem(Bundle.ARCH.getString("PropertyTable.RevertToStyle"));
        item.setEnabled(canRevert());
        item.addActionListener(new CodeBlock(this, "revert"));
        menu.add(item);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
    
    
    final JTableEx m_Table;
    PropertyModel m_Model;
    final List<PropertyTableListener> m_Listeners;
    
    private class Expander extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent e) {
            int row = m_Table.rowAtPoint(e.getPoint());
            // A press selects the row under the pointer unless it is already selected. This lets a
            // popup act on a multi-row selection that includes that row.
            if (!rowIsSelected(row)) {
                m_Table.getSelectionModel().setSelectionInterval(row, row);
            }
            
            // The popup trigger is checked on both press and release because platforms differ on
            // which event carries it.
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
            else if (e.getClickCount() == 1) {
                int iColumn = m_Table.columnAtPoint(e.getPoint());
                // A single click in the name column of a group row toggles the group and rebuilds
                // the rows.
                if (iColumn == 0) {
                    int row2 = m_Table.rowAtPoint(e.getPoint());
                    if (row2 >= 0) {
                        PropertyNode n = m_Model.getValueAt(row2, iColumn);
                        if (n instanceof PropertyGroup) {
                            ((PropertyGroup) n).toggleExpand();
                            m_Model.updateRows();
                        }
                    }
                }
            }
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }
        
        private boolean rowIsSelected(int row) {
            int[] rows = m_Table.getSelectedRows();
            for (int i = 0; i < rows.length; ++i) {
                if (rows[i] == row) {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Asks the model for each row's renderer and editor, so rows in the same column can use
     * different editors.
     */
    private class JTableEx extends ElxTable
    {
        public JTableEx(TableModel dm) {
            setModel(dm);
        }
        
        public TableCellRenderer getCellRenderer(int row, int column) {
            return m_Model.getCellRenderer(row, column);
        }
        
        public TableCellEditor getCellEditor(int row, int column) {
            return m_Model.getCellEditor(row, column);
        }
    }
}
