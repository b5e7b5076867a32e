/*
 * Shows a JavaBean's properties as a two-column table of names and values, sorted by name and
 * backed by a commons-beanutils BeanMap. setBean rebuilds the row list and fires a full data
 * change. Edits in the value column write through the BeanMap to the bean.
 */
package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.i18n.Bundle;
import com.alvator.ui.table.ElxTableModel;
import org.apache.commons.beanutils.BeanMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanTableModel extends ElxTableModel {

	private static final String[] COLUMNS = {"TableModel.Name", "TableModel.Value"};

	public BeanTableModel() {
		super(Bundle.ARCH, COLUMNS);
	}
	
	/**
	 * Properties readable in the previous map and writable on the new bean are written into the
	 * new bean first, so it takes on the previous values. Names are then reloaded and sorted,
	 * without "class".
	 */
	public void setBean(Object o) {
		BeanMap previous = m_BeanMap;
		m_BeanMap = new BeanMap(o);
		m_BeanMap.putAllWriteable(previous);
		m_Names.clear();
		m_Names.addAll((java.util.Collection) m_BeanMap.keySet());
		m_Names.remove("class");
		Collections.sort(m_Names);
		fireTableDataChanged();
	}

	public int getRowCount() {
		return m_Names.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		String name = m_Names.get(rowIndex);
		if (columnIndex == 0) {
			return name;
		} else {
			Object value = m_BeanMap.get(name);
			// Appending the read-only marker turns the value into a String.
			if (m_BeanMap.getWriteMethod(name) == null)
				value = value + " " + Bundle.ARCH.getString("BeanTableModel.READ_ONLY");
			return value;
		}
	}

	public boolean isWritable(String property) {
		return m_BeanMap.getWriteMethod(property) != null;
	}

	@Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 1) {
			String name = m_Names.get(rowIndex);
			return m_BeanMap.getWriteMethod(name) != null;
		} else {
			return false;
		}
	}

	@Override
    public void setValueAt(Object value, int row, int column) {
		String name = m_Names.get(row);
		try {
			// A failure is only logged, and no change event is fired.
			m_BeanMap.put(name, value);
		} catch (Exception t) {
			ElxLoggerJ.getLogger(BeanTableModel.class).error("Can't set value: " + name + " = " + value, t);
		}
	}

	/**
	 * Returns a copied snapshot of the current property values, without "class".
	 */
	public Map<Object, Object> getMap() {
        Map<Object, Object> map = new HashMap<Object, Object>();
		map.putAll(m_BeanMap);
		map.remove("class");
		return map;
	}
	
	public BeanMap getBeanMap() {
		return m_BeanMap;
	}

	private BeanMap m_BeanMap = new BeanMap();
	
    private List<String> m_Names = new ArrayList<String>();

}
