package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.DataAttributes;
import com.alvator.util.StrBuffer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows a DataAttributes value as a comma-separated list of names. The
 * same panel and label are reused for every cell.
 */
public class DataAttributesRenderer implements TableCellRenderer {
	private JPanel m_Panel; // Panel that is returned
	private JLabel m_Label; // The one label
	private DataAttributes m_Attributes;

	public DataAttributesRenderer() {
		m_Panel = new JPanel(new BorderLayout());
		m_Panel.setOpaque(true);
		m_Label = new JLabel("");
		m_Label.setOpaque(false);
		m_Label.setFont(UIManager.getFont("TextField.font"));
		m_Panel.add(m_Label, BorderLayout.CENTER);
	}

	/**
	 * Returns the component used for drawing the cell. This method is used to
	 * configure the renderer appropriately before drawing.
	 * */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Opacity is set again on every call because the shared panel and label are reused.
		m_Panel.setOpaque(true);
		m_Label.setOpaque(false);
		// The value must be a DataAttributes or null; null shows an empty label.
		DataAttributes da = (DataAttributes) value;
		setLabel(da);
		if (isSelected) {
			Color bg = table.getSelectionBackground();
			Color fg = table.getSelectionForeground();
			// A new Color built from the RGB parts is always opaque and a plain Color, with no
			// alpha and no subclass of the table's color.
			m_Panel.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue()));
			m_Label.setForeground(new Color(fg.getRed(), fg.getGreen(), fg.getBlue()));
		} else {
			Color bg = table.getBackground();
			Color fg = table.getForeground();
			// Rows 1, 3, 5 and so on use the alternate color, but only when the look and feel
			// defines one.
			if (row % 2 != 0) { // Alternating rows use the look and feel's alternate row color
				Color alternate = UIManager.getColor("Table.alternateRowColor");
				if (alternate != null)
					bg = alternate;
			}
			m_Panel.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue()));
			m_Label.setForeground(new Color(fg.getRed(), fg.getGreen(), fg.getBlue()));
		}
		return m_Panel;
	}

	/**
	 * Set the label to show the names of the attributes. The input can be null.
	 */
	protected void setLabel(DataAttributes da) {
		m_Attributes = da; // For later reference
		StrBuffer text = new StrBuffer();
		if (m_Attributes != null) {
			for (Iterator it = m_Attributes.getAttributes().iterator(); it.hasNext();) {
				DataAttribute attr = (DataAttribute) it.next();
				text.append(attr.getRenderableName());
				// The separator goes only between names, so two names give "a, b" with no trailing
				// comma.
				if (it.hasNext())
					text.append(", ");
			}
		}
		m_Label.setText(text.toString());
	}
}
