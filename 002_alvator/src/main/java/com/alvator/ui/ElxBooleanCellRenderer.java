package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * One checkbox instance is returned for every cell, so each call must reset its colors, value and
 * border.
 */
public class ElxBooleanCellRenderer
    extends JCheckBox
    implements TableCellRenderer, UIResource
{
    private static final Border noFocusBorder =
	new EmptyBorder(1, 1, 1, 1);

    public ElxBooleanCellRenderer()
    {
	setHorizontalAlignment(JLabel.CENTER);
	setBorderPainted(true);
	setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table,
						   Object value,
						   boolean sel,
						   boolean focus,
						   int row,
						   int col)
    {
	//  This cell is being rendered so set the colors as appropriate. Highlight
	//  the cell if selected. Otherwise we can plonk in the standard colors.
	if (sel) {
	    setForeground(table.getSelectionForeground());
	    super.setBackground(table.getSelectionBackground());
	} else {
	    setForeground(table.getForeground());
	    Color c = table.getBackground();

	    // Odd rows use Table.alternateRowColor, matching ElxBooleanCellEditor.
	    if (row % 2 != 0) {
		Color alt = UIManager.getColor("Table.alternateRowColor");
		if (alt != null) {
		    c = alt;
		}
	    }

	    if (c != null) {
		// Copying into a plain Color keeps the value from being treated as a UIResource.
		setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue()));
	    }
	}

	//  Set the correct value according to the value passed.
	setSelected(value != null && ((Boolean) value).booleanValue());

	//  If we're currently focused.
	if (focus) {
	    setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
	} else {
	    // An empty 1-pixel border keeps an inset around unfocused cells.
	    setBorder(noFocusBorder);
	}

	return this;
    }
}
