package com.alvator.ui.table;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * This is a base class for table models. It extends AbstractTableModel and initialises column naming from a
 * resource bundle file.
 */
public abstract class ElxTableModel extends AbstractTableModel {
    protected final List<String> m_Columns = new ArrayList<>();

    public ElxTableModel(ResourceBundle resource, String[] keys) {
        for (String key : keys) {
            // Names are resolved once, in key order, which gives the column order. A missing key
            // throws MissingResourceException.
            m_Columns.add(resource.getString(key));
        }
    }

    /**
     * @see AbstractTableModel#getColumnCount
     */
    public int getColumnCount() {
        // Fixed by the keys given to the constructor.
        return m_Columns.size();
    }

    /**
     * @see AbstractTableModel#getColumnName
     */
    public String getColumnName(int column) {
        return m_Columns.get(column);
    }
}
