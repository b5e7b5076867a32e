/*
 * A single opaque JLabel renders both list and table cells, using each cell's text as a key into
 * the given ResourceBundle. Every call resets the font, text and colours from the host component,
 * so state from the previous cell never carries over. For example, a cell holding "Ascending"
 * shows the bundle's string for "Ascending".
 */
package com.alvator.qb.ui;

import com.alvator.util.StringUtil;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

public class I18NCellRenderer
	 extends JLabel
	 implements ListCellRenderer, TableCellRenderer {
	// =========================================================================
	private ResourceBundle m_RB;
	
	public I18NCellRenderer(final ResourceBundle rb) {
		// JLabel is not opaque by default, and without this the selection background would not be
		// painted.
		setOpaque(true);
		m_RB = rb;
	}
	
	public Component getListCellRendererComponent(
		JList         list, 
		Object        value, 
		int           index, 
		boolean       isSelected, 
		boolean       cellHasFocus) {
		
		setFont(list.getFont());
		
		final String name = value != null ? value.toString() : null;
		
		// Only non-empty text is looked up in the bundle, and null or empty text is shown as it
		// is.
		if(StringUtil.notEmpty(name)) {
			setText(m_RB.getString(name));
		}
		else {
			setText(name);
		}

		if(isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		return this;
	}
	
	public Component getTableCellRendererComponent(
		JTable  table,
		Object  value,
		boolean isSelected,
		boolean hasFocus,
		int     row,
		int     column) {
		
		setFont(table.getFont());
		
		final String name = value != null ? value.toString() : null;
		
		if(StringUtil.notEmpty(name)) {
			setText(m_RB.getString(name));
		}
		else {
			setText(name);
		}

		if(isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		}
		else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}

		return this;
	}
}
