/*
 * Table model that shows the properties common to a list of holders as name/value rows, with
 * dotted names grouped under collapsible group rows. buildProperties turns the holders into a
 * sorted top-level node list, and updateRows flattens that list into m_Rows plus a parallel
 * m_Renderers list, following group expansion. PropertyTable calls setPropertyHolders and the
 * expansion-memento methods around each other to keep groups open across a holder change, and
 * edits pass through setValueAt, which notifies the table by property name.
 */
package com.alvator.ui.property;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyComposite;
import com.alvator.property.PropertyGroup;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.ui.table.ElxTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertyModel extends ElxTableModel
{
    public PropertyModel(PropertyTable table) {
        super(Bundle.ARCH, COLUMNS);
        m_Table = table;
        // An empty holder list gives buildProperties no names, so the table starts with no rows
        // and getProperty is never reached.
        m_PropertyHolders = Collections.emptyList();
        buildProperties();
        updateRows();
    }
    
    public void addHiddenKey(Name key) {
        m_HiddenKeys.add(key);
    }
    
    public PropertyType getRowValueType(int row) {
        return m_Rows.get(row).getType();
    }
    
    public void setPropertyHolders(List<? extends PropertyHolder> propertyHolders) {
        // New holders rebuild every node, so earlier group expansion is lost unless restored
        // through the memento.
        m_PropertyHolders = propertyHolders;
        buildProperties();
        updateRows();
    }
    
    public List<? extends PropertyHolder> getPropertyHolders() {
        return m_PropertyHolders;
    }
    
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Renderers are stored parallel to m_Rows, so the column is ignored and each row uses one
        // object for both columns.
        return (TableCellRenderer) m_Renderers.get(row);
    }
    
    public TableCellEditor getCellEditor(int row, int column) {
        return (TableCellEditor) m_Renderers.get(row);
    }
    
    // AbstractTableModel interface
    
    public PropertyNode getValueAt(int row, int column) {
        return m_Rows.get(row);
    }
    
    public Class<?> getColumnClass(int col) {
        return PropertyNode.class;
    }
    
    public int getRowCount() {
        return m_Rows.size();
    }
    
    public void setReadOnly(boolean readOnly) {
        m_ReadOnly = readOnly;
    }
    
    public boolean isReadOnly() {
        return m_ReadOnly;
    }
    
    public boolean isCellEditable(int row, int column) {
        if (m_ReadOnly) {
            return false;
        }
        Object value = m_Rows.get(row);
        if (value instanceof Property || value instanceof PropertyComposite) {
            // Only the value column of property rows is editable; group rows and the name column
            // are not.
            return (column == 1);
        }
        return false;
    }
    
    public void setValueAt(Object value, int row, int column) {
        PropertyNode prop = m_Rows.get(row);
        // The node takes the new value, the table's listeners hear of the change by name, and only
        // this row is repainted.
        prop.setValue(value);
        m_Table.notifyChange(prop.getName());
        fireTableRowsUpdated(row, row);
    }
    
    // used for PropertyGroup
    
    public Object getExpansionMemento() {
        Set<Name> memento = new HashSet<Name>();
        for (PropertyNode n : m_Rows) {
            if (n.isExpanded()) {
                memento.add(n.getName());
            }
        }
        return memento;
    }
    
    public void setExpansionMemento(Object memento) {
        // The memento is the set of Names from getExpansionMemento; only group rows whose name it
        // holds are expanded again, and updateRows then adds their children.
        Set<?> nameSet = (Set<?>) memento;
        for (PropertyNode n : m_Rows) {
            if (n instanceof PropertyGroup && nameSet.contains(n.getName())) {
                ((PropertyGroup) n).setExpanded(true);
            }
        }
        updateRows();
    }
    
    
    protected void buildProperties() {
        // start with properties in first property holder
        m_Properties.clear();
        
        // get hash set of the names of all properties
        Set<Name> unsortedList;
        // Names are intersected across holders: the first seeds the set and each later one keeps
        // only names it also has, so holders with {a, b} and {b, c} leave only b.
        Set<Name> properties = new HashSet<Name>();
        Iterator<? extends PropertyHolder> iter = m_PropertyHolders.iterator();
        if (iter.hasNext()) {
            PropertyHolder ph = iter.next();
            ph.getPropertyNames(properties);
        }
        
        // parse all other holders into a temporary hash set and remove properties that
        // aren't in all holders
        while (iter.hasNext()) {
            Set<Name> other = new HashSet<Name>();
            PropertyHolder ph = iter.next();
            ph.getPropertyNames(other);
            
            properties.retainAll(other);
        }
        
        // remove keys hidden from user
        properties.removeAll(m_HiddenKeys);
        
        // sort property names using TreeSet
        unsortedList = new TreeSet<Name>();
        // The TreeSet orders names by their natural ordering, which fixes the row order.
        unsortedList.addAll(properties);
        
        // organize into a tree
        Map<String, PropertyGroup> groupTable = new HashMap<String, PropertyGroup>();
        Iterator<Name> nameIter = unsortedList.iterator();
        while (nameIter.hasNext()) {
            Name name = nameIter.next();
            String label = name.getLabel();
            int dot = label.indexOf(".");
            // A label such as font.size goes under a group named font; a label with no dot, or one
            // starting with a dot, stays at top level. A group is created when its first name
            // appears in sorted order and takes that place in the list.
            if (dot > 0) {
                // name has a category so add category
                String key = label.substring(0, dot);
                PropertyGroup parent = groupTable.get(key);
                if (parent == null) {
                    Name parentName = new Name(key);
                    parent = new PropertyGroup(parentName);
                    groupTable.put(key, parent);
                    m_Properties.add(parent);
                }
                parent.addChild(getProperty(name));
            }
            else {
                // name has no category
                m_Properties.add(getProperty(name));
            }
        }
    }
    
    private PropertyNode getProperty(Name name) {
        PropertyHolder first = m_PropertyHolders.get(0);
        // One holder shows its own property; several holders get a PropertyComposite built from
        // the first holder's property and the whole holder list. This is reached only when a name
        // exists, so the list is non-empty.
        if (m_PropertyHolders.size() == 1) {
            return first.getProperty(name);
        }
        else {
            return new PropertyComposite(first.getProperty(name),
                                         (List) m_PropertyHolders);
        }
    }
    
    protected void updateRows() {
        m_Rows.clear();
        m_Renderers.clear();
        for (PropertyNode n : m_Properties) {
            // Each top-level node is a row, followed by its children only when expanded, and only
            // one level of children is walked. Each renderer is added with its row so both lists
            // keep the same indexes.
            if (n.getChildCount() == 0) {
                m_Rows.add(n);
                m_Renderers.add(getRenderer(n));
            }
            else if (n.isExpanded()) {
                m_Rows.add(n);
                m_Renderers.add(getRenderer(n));
                int count = n.getChildCount();
                for (int i = 0; i < count; ++i) {
                    PropertyNode p = n.getChild(i);
                    m_Rows.add(p);
                    m_Renderers.add(getRenderer(p));
                }
            }
            else {
                m_Rows.add(n);
                m_Renderers.add(getRenderer(n));
            }
        }
        fireTableDataChanged();
    }
    
    private Object getRenderer(PropertyNode n) {
        // Group rows share one group renderer, while every other node gets its own
        // PropertyTableEditor bound to the table and that node.
        if (n instanceof PropertyGroup) {
            return PropertyTableRenderer.getGroupRenderer();
        }
        else {
            return new PropertyTableEditor(m_Table, n);
        }
    }
    
    
    private final PropertyTable m_Table;
    private List<? extends PropertyHolder> m_PropertyHolders;
    
    private final List<PropertyNode> m_Properties = new ArrayList<PropertyNode>();
    
    private final List<PropertyNode>  m_Rows = new ArrayList<PropertyNode>();
    private final List<Object> m_Renderers = new ArrayList<Object>();
    
    private final Set<Name> m_HiddenKeys = new HashSet<Name>();
    
    private boolean m_ReadOnly;
    
    private static final long serialVersionUID = 1L;
    private static final String COLUMNS[] = {
        "TableModel.Name",
        "TableModel.Property"
    };
}
