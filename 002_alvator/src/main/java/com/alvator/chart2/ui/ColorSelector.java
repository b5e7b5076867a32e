/*
 * Acts as both the renderer and the editor for JTable cells that hold color names, reusing one
 * panel made of a swatch label, a text field and a "..." button. Both component getters resolve
 * the cell string into m_Color, show that color in the swatch and put the string in the text
 * field. The button defers a color chooser, and a color picked there rewrites the text.
 * getCellEditorValue returns that text, so the edited value is whatever the field holds when
 * editing stops.
 */
package com.alvator.chart2.ui;

import com.alvator.ui.StandardColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer and editor for color names.
 */
public class ColorSelector extends AbstractCellEditor implements
		TableCellRenderer, TableCellEditor {

	/**
	 * The swatch is made opaque so that its background color actually paints. The button listener
	 * is attached once because the same components serve every cell.
	 */
	public ColorSelector() {
		m_ColorDisplay.setBorder(BorderFactory.createEtchedBorder());

		m_ColorDisplay.setOpaque(true);

		m_ColorBtn.addActionListener(new AL());

		m_Text.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		m_DisplayPanel.add("West", m_ColorDisplay);
		m_DisplayPanel.add("Center", m_Text);
		m_DisplayPanel.add("East", m_ColorBtn);
	}

	/** Implements TableCellRenderer::getTableCellRendererComponent. */

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Selected rows take the table's selection colors. Other rows use the table background, or
		// white if it is null, and odd rows switch to the look and feel's Table.alternateRowColor
		// when one is defined.
		if (isSelected) {
			m_Text.setForeground(table.getSelectionForeground());
			m_Text.setBackground(table.getSelectionBackground());
			m_DisplayPanel.setBackground(table.getSelectionBackground());
		} else {
			m_Text.setForeground(table.getForeground());

			Color background = table.getBackground();
			if (background == null) {
				background = Color.WHITE;
			}

			if (row % 2 != 0) {
				Color alternate = UIManager.getColor("Table.alternateRowColor");
				if (alternate != null) {
					background = alternate;
				}
			}

			// Copy as a plain RGB color
			Color lighter = new Color(background.getRed(),
					background.getGreen(), background.getBlue());
			m_Text.setBackground(lighter);
			m_DisplayPanel.setBackground(lighter);
		}

		// m_Color is shared with the editor, so rendering any cell replaces the color the editor
		// holds. The cast means a non-String cell value throws ClassCastException.
		m_Color = StandardColor.lookup((String) value);
		setDisplayColor(m_Color);

		m_Text.setText((String) value);
		return m_DisplayPanel;
	}

	protected void setDisplayColor(Color color) {
		m_ColorDisplay.setBackground(m_Color);
		m_ColorDisplay.setForeground(m_Color);
		m_ColorDisplay.repaint();
	}

	/** Implements TableCellEditor::getTableCellEditorComponent. */

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		String colorStr = ((String) value);

		m_Color = StandardColor.lookup(colorStr);
		m_Text.setText(colorStr);
		setDisplayColor(m_Color);
		m_ColorDisplay.validate();

		return m_DisplayPanel;
	}

	public Object getCellEditorValue() {
		return m_Text.getText();
	}

	/** Implements CellEditor::isCellEditable. */

	public boolean isCellEditable(EventObject evt) {
		// Mouse events start editing only after at least m_ClickCount clicks, so with
		// setClickCount(2) a single click just selects. Keyboard and other events always start
		// editing.
		if (evt instanceof MouseEvent) {
			return ((MouseEvent) evt).getClickCount() >= m_ClickCount;
		}

		return true;
	}

	/** Sets the click count to start editing (default is 1). */

	public void setClickCount(int count) {
		m_ClickCount = count;
	}

	/** Number of clicks needed to start editing. */
	private int m_ClickCount = 1;
	/** Color display panel. */
	private JPanel m_DisplayPanel = new JPanel(new BorderLayout());
	/** Color display label. */
	private JLabel m_ColorDisplay = new JLabel("   ");
	/** Text field to display color name. */
	private JTextField m_Text = new JTextField();
	/** Color button. */
	private JButton m_ColorBtn = new JButton("...");

	/** Current color. */
	private Color m_Color;

	final class AL implements ActionListener {
		/**
		 * Implements ActionListener::actionPerformed. The color chooser is
		 * shown later through invokeLater.
		 */
		
		public void actionPerformed(ActionEvent ev) {
			// The dialog opens on a later turn of the event queue, after the button click has
			// finished processing. A cancelled chooser returns null and leaves the color and text
			// unchanged.
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					/* Prompt for color. */
					String title = Messages.getString("ColorSelector.CHOOSE_COLOR");
					Color color = JColorChooser.showDialog(m_Text,title, m_Color);

					if (color != null) {
						m_Color = color;
						m_Text.setText(StandardColor.getColorName(color));
						setDisplayColor(color);
					}
				}
			});
		}

	}
}
