package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Centred checkbox editor whose background matches the striping of ElxBooleanCellRenderer.
 */
public class ElxBooleanCellEditor
    extends DefaultCellEditor
{
    public ElxBooleanCellEditor()
    {
	super(new JCheckBox());
	//  This moves the checkbox to the center instead of its default which is
	//  the left.
	((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellEditorComponent(JTable table,
						 Object value,
						 boolean sel,
						 int row,
						 int col)
    {
	JComponent component = (JComponent) super.getTableCellEditorComponent(table,
									      value,
									      sel,
									      row,
									      col);
	component.setOpaque(true);

	if (!sel) {
	    Color c = table.getBackground();

	    // Odd rows take Table.alternateRowColor and even rows the table background. If that color
	    // is null, the previous background stays.
	    if (row % 2 != 0) {
		c = UIManager.getColor("Table.alternateRowColor");
	    }

	    if (c != null) {
		component.setBackground(new Color(c.getRed(),
						  c.getGreen(),
						  c.getBlue()));
	    }
	}

	return component;
    }
}
