/*
 * Wizard tab that edits a legend's painters (colour, pattern, enabled) in a table, with a check
 * box that switches to automatic paint instead. setLegend loads a deep copy into the shared
 * PaintModel. The inner table's toolbar actions change that copy's painter list and then refresh
 * the model. updateLegend commits any open cell edit and writes the paint flag and painter list
 * into a target legend. Ticking automatic paint greys out and disables the table. PatternSelector
 * and ComboBoxRenderer convert between pattern names and icons by their position in parallel
 * lists.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.Painter;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.StandardPaint;
import com.alvator.ui.TabComponent;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class LegendPaintTab extends TabComponent implements ActionListener {
	// Business Objects
	private Legend m_Legend;
	/**
	 * Created in buildUI and given each new legend copy by setLegend; PaintSelectionTable fires
	 * change events on it after every list edit.
	 */
	private PaintModel m_PaintModel;
	
	
		private JCheckBox m_AutoPaintSelection;
		private OrderedEditableTable m_PaintTable;
		/**
		 * Table background captured in buildUI before any grey-out, so greyOut(false) can restore
		 * it after Color.LIGHT_GRAY was applied.
		 */
		private Color m_OriginalColor;
		
	public LegendPaintTab() {
		// The widgets must exist before setLegend or updatePanels are called, since both use them
		// directly.
		buildUI();
	}
	
	public String getMessage() {
		return Messages.getString("LegendPaintTab.MESSAGE");		 //$NON-NLS-1$
	}
	
	public String getName() {
		return Messages.getString("LegendPaintTab.TITLE");			 //$NON-NLS-1$
	}
	
	/**
	 * Edits reach a legend only through updateLegend.
	 */
	public void performFinish() {
		// do nothing
	}
	
	public void setLegend(Legend legend) {
		// Edits go to a deep copy, so the caller's legend only changes when updateLegend is
		// called. A chart type without a legend yet starts from a new one, as LegendTab does.
		m_Legend = legend == null ? new Legend() : legend.deepCopy();
		// A missing custom-paint flag counts as custom, so such a legend opens with the auto box
		// clear and the table enabled.
		Boolean custom = m_Legend.isCustomPaint();
		if (custom == null) {
			custom = Boolean.TRUE;
		}
		m_AutoPaintSelection.setSelected(!custom.booleanValue());
		greyOut(!custom.booleanValue());
		m_PaintModel.setLegend(m_Legend);
		m_PaintTable.repaint();
	}
	
	public void updateLegend(Legend legend) {
		// Ends any open cell edit first, so its value is written into m_Legend through
		// PaintModel.setValueAt before the painter list is handed over.
		stopTableEditing();
		// The check box means automatic paint, so the stored flag is its inverse: ticked gives
		// custom paint false.
		legend.setCustomPaint(!m_AutoPaintSelection.isSelected());
		legend.setPainterList(m_Legend.getPainterList());
	}
	
	public void buildUI() {
		setLayout(new BorderLayout());
		JLabel paintConfiguration = new JLabel(Messages.getString("LegendPaintTab.LABEL"));	 //$NON-NLS-1$
		
		m_AutoPaintSelection = new JCheckBox(Messages.getString("LegendPaintTab.AUTO"));	 //$NON-NLS-1$
		m_AutoPaintSelection.addActionListener(this);
		JPanel selectionPanel = new JPanel();
		selectionPanel.setLayout(new BorderLayout());
		selectionPanel.add("West", paintConfiguration);						 //$NON-NLS-1$
		selectionPanel.add("East", m_AutoPaintSelection);						 //$NON-NLS-1$
		selectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add("North", selectionPanel);
		
		// m_Legend is still null when this runs from the constructor; PaintModel reports zero rows
		// until setLegend supplies a legend.
		m_PaintTable = new PaintSelectionTable(m_PaintModel = new PaintModel(m_Legend));
		m_OriginalColor = m_PaintTable.getTable().getBackground();
		add("Center", m_PaintTable);									 //$NON-NLS-1$
	}

	public void updatePanels(IWizard wizard) {
		boolean editable = !wizard.isReadOnly();
		m_AutoPaintSelection.setEnabled(editable);
		m_PaintTable.setEnabled(editable);
	}

	public void greyOut(boolean grey) {
		if (grey) {
			m_PaintTable.setEnabled(false);
			// Disabling alone leaves the colours unchanged, so the background is set to light grey
			// to show that the table is inactive.
			m_PaintTable.getTable().setBackground(Color.LIGHT_GRAY);
		} else {
			m_PaintTable.setEnabled(true);
			m_PaintTable.getTable().setBackground(m_OriginalColor);
		}
		m_PaintTable.repaint();
	}
	
	/**
	 * Stop editing a cell in the jtable.
	 * 
	 */
	public void stopTableEditing() {
		JTable table = m_PaintTable.getTable();
		if (table.isEditing()) {
			// Committing rather than cancelling keeps the value the user typed or picked.
			table.getCellEditor().stopCellEditing();
		}
	}

    
	public void actionPerformed(ActionEvent e) {
		// Only auto-paint checkbox.
		greyOut(m_AutoPaintSelection.isSelected());
    }

	
	
	/**
	 * Non-static, so its actions edit the enclosing tab's current m_Legend copy and refresh the
	 * shared m_PaintModel.
	 */
	public class PaintSelectionTable extends OrderedEditableTable {
		/**
		 * Holds a reference to the painter last copied, not a copy; paste makes the deep copy, so
		 * changes made to that row before pasting appear in the pasted painter.
		 */
		Painter m_Copy;
		
		
		public PaintSelectionTable(TableModel model) {
			super(model, false, true);
			setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			// Column 0 holds colour names and column 1 pattern names; each column gets its own
			// renderer instance and its own editor instance.
			TableColumn column = getTable().getColumnModel().getColumn(0);
			column.setCellRenderer(new ColorSelector());
			column.setCellEditor(new ColorSelector());
			column = getTable().getColumnModel().getColumn(1);
			column.setCellRenderer(new PatternSelector());
			column.setCellEditor(new PatternSelector());
			JTable jtable = getTable();
			// Swing client property that stops the cell edit when the table loses focus, so a
			// choice is not left pending.
			jtable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
			jtable.setRowHeight(jtable.getRowHeight() + 4);
		}
		
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			int newSelectedRow = -1;
			if ("plus".equals(command)) {							 //$NON-NLS-1$
				addPainter();
			} else if ("minus".equals(command)) {							 //$NON-NLS-1$
				newSelectedRow = removePainter();
			} else if ("copy".equals(command)) {							 //$NON-NLS-1$
				copy();
			} else if ("paste".equals(command)) {							 //$NON-NLS-1$
				paste();
			} else if ("up".equals(command)) {							 //$NON-NLS-1$
				newSelectedRow = moveUp();
			} else if ("down".equals(command)) {							 //$NON-NLS-1$
				newSelectedRow = moveDown();
			}
			// A full data change makes JTable drop its row selection, so the rows returned by
			// remove, up and down are selected again afterwards; -1 means there is no row to
			// select.
			m_PaintModel.fireTableDataChanged();
			if (newSelectedRow >= 0) {
				this.m_Table.setRowSelectionInterval(newSelectedRow, newSelectedRow);
			}
		}
		
		private int moveDown() {
			int row = getSelectedRow();
			// Remove, then insert one place later: with the painter at row 1 of 3, it ends at
			// index 2, and 2 is returned for reselection.
			Painter painter = m_Legend.getPainterList().remove(row);
			m_Legend.getPainterList().add(++row, painter);
			return row;
		}
		
		private int moveUp() {
			int row = getSelectedRow();
			// The same move upwards: the painter at row 2 is reinserted at index 1.
			Painter painter = m_Legend.getPainterList().remove(row);
			m_Legend.getPainterList().add(--row, painter);
			return row;
		}
		
		private void copy() {
			int row = getSelectedRow();
			m_Copy = m_Legend.getPainterList().get(row);
		}
	
		/**
		 * Adds a new Painter to the end of the legend's painter list
		 * and returns its row.
		 * 
		 */
		public int addPainter() {
			Painter painter = new Painter();
			// New painters start red, with the pattern name none.
			painter.setColor("red");
			painter.setPattern("none");
			m_Legend.addPainter(painter);
		    // Index of the new last row, e.g. 3 after adding to a list of 3.
		    return m_Legend.getPainterCount() - 1;
		}
	
		/**
		 * Removes the currently selected Painter
		 */
		public int removePainter() {						
			int row = getSelectedRow();
			m_Legend.getPainterList().remove(row);
			// Keeps the selection on the row that moved into the gap, or steps back when the last
			// row went. Removing row 2 of 3 gives 1. Removing the only painter gives -1, which
			// actionPerformed treats as no selection.
			if (row >= m_Legend.getPainterCount()) {
				row--;
			}
			return row ;
		}
	
		/**
		 * Add a copy of the copied painter to the end
		 * of the list.
		 *
		 */
		public void paste() {
		    if (m_Copy != null) {
			// Each paste inserts a fresh deep copy, so pasting twice gives two independent
			// painters.
			m_Legend.addPainter(m_Copy.deepCopy());
		    }
		}	
	}
	
	
	/**
	 * Renderer and editor for the pattern column. The renderer shows an icon and its localized
	 * name in a panel, and the editor is a combo box of icons.
	 */
	public static class PatternSelector extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
		private ArrayList<String> m_PatternNames = new ArrayList<String>();
		private ArrayList<ImageIcon> m_Icons = new ArrayList<ImageIcon>();

		public PatternSelector() {
			Collection<StandardPaint> paints = StandardPaint.getPaints();
			StandardPaint[] paint = paints.toArray(new StandardPaint[paints.size()]);
			for (int i = 0; i < paint.length; i++) {
				m_PatternNames.add(paint[i].getName());
				// The icon description is the localized name found under StandardPaint. plus the
				// pattern name; both renderers show it as text.
				ImageIcon imageIcon = new ImageIcon(paint[i].getIcon(), I18N.CHART_UI.getString("StandardPaint." + m_PatternNames.get(i)));
				m_Icons.add(imageIcon);
			}
			
			// The combo items are the icons themselves, so a selected index maps straight back to
			// m_PatternNames.
			m_Patterns = new JComboBox<ImageIcon>(m_Icons.toArray(new ImageIcon[m_PatternNames.size()]));
			// The renderer gets this same icon list, so it can look up each item's description.
			m_Patterns.setRenderer(new ComboBoxRenderer(m_Icons));
			m_DisplayPanel.add("West", m_Label);
			m_DisplayPanel.add("Center", m_Selected);
			m_Selected.setBorder(null);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			if (isSelected) {
				m_Selected.setForeground(table.getSelectionForeground());
				m_Selected.setBackground(table.getSelectionBackground());
				m_DisplayPanel.setBackground(table.getSelectionBackground());
			} else {
				m_Selected.setForeground(table.getForeground());
				Color color = table.getBackground();
				// Odd rows take the look and feel's alternate row colour.
				if (row % 2 != 0 && UIManager.getColor("Table.alternateRowColor") != null) {
					color = UIManager.getColor("Table.alternateRowColor");
				}
				
				// Rebuilt from RGB, so the panel and field get a plain opaque Color, dropping any
				// alpha and the look and feel's UIResource type.
				color = new Color(color.getRed(), color.getGreen(), color.getBlue());
			    m_Selected.setBackground(color);
			    m_DisplayPanel.setBackground(color);
			}
			// Looks up the stored pattern name and picks the icon at the same position.
			int index = m_PatternNames.indexOf(value);
			ImageIcon icon = m_Icons.get(index);
			m_Label.setIcon(icon);			
			m_Selected.setText(icon.getDescription());
			return m_DisplayPanel;
		}

		public Component getTableCellEditorComponent(JTable jtable, Object value, boolean arg2, int row, int col) {
			int index = m_PatternNames.indexOf(value);
			// An unknown pattern name opens the combo on None; if None is not listed either, the
			// index stays -1 and the combo shows no selection.
			if (index == -1) {
				index = m_PatternNames.indexOf("None");
			}
			m_Patterns.setSelectedIndex(index);
			return m_Patterns;
		}

		public Object getCellEditorValue() {
			int index = m_Patterns.getSelectedIndex();
			// No selection maps back to None.
			if (-1 == index) {
				return "None";
			}
			return m_PatternNames.get(index);
		}

		public boolean isCellEditable(EventObject event) {
			if (event instanceof MouseEvent) {
				// Mouse edits need a double click, so a single click only selects the row;
				// keyboard and other events start editing at once.
				return ((MouseEvent) event).getClickCount() >= 2;
			}
			return true;
		}
		
		/**
		 * These initializers run before the constructor body even though they are declared last,
		 * so the constructor can add them to the panel.
		 */
		private JPanel m_DisplayPanel = new JPanel(new BorderLayout());
		private JLabel m_Label = new JLabel();
		private JTextField m_Selected = new JTextField();

		private JComboBox m_Patterns;

	}
	
	
	/**
	 * Draws each combo item with its icon and localized description, in the list's selected or
	 * normal colours.
	 */
	static class ComboBoxRenderer extends JLabel implements ListCellRenderer<Object> {
		private ArrayList<ImageIcon> m_Icons;
		
		public ComboBoxRenderer(ArrayList<ImageIcon> icons) {
			m_Icons = icons;
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/*
		 * This method finds the image and text corresponding to the selected value and returns the label, set up to display the text and image.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Items are the ImageIcon instances from the shared list, and ImageIcon does not
			// override equals, so indexOf finds the item by identity.
			int selectedIndex = m_Icons.indexOf(value);
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// Get the icon at the value's index.
			ImageIcon icon = m_Icons.get(selectedIndex);
			String name = icon.getDescription();
			// Set the icon and text.
			setIcon(icon);
			if (icon != null) {
				setText(name);
				setFont(list.getFont());
			}

			return this;
		}

	}
	
	
	/**
	 * Table model over a legend's painters, with one row per painter and the columns colour,
	 * pattern and enabled. The column keys are passed along with the chart UI bundle.
	 */
	public static class PaintModel extends ElxTableModel {
		private Legend m_Legend;

		private static String[] COLUMNS = {"LegendPaintTab.COLOR", "LegendPaintTab.PATTERN", "LegendPaintTab.ENABLED"};     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
	    public PaintModel(Legend legend) {
	    	super(Messages.RESOURCE_BUNDLE, COLUMNS);
		m_Legend = legend;
	    }
	    
	    public int getRowCount() {
		// Covers the time between construction in buildUI and the first setLegend.
		if (m_Legend == null) {
			return 0;
		}
		return m_Legend.getPainterCount();
	    }

		@Override
		public Class<?> getColumnClass(int col) {
			// Column 2 reports Boolean, so JTable uses its default check box renderer and editor;
			// the other two columns get custom ones in PaintSelectionTable.
			if (2 == col) {
				return Boolean.class;
			}
			return String.class;
		}

	    public Object getValueAt(int row, int col) {
		Painter painter = m_Legend.getPainter(row);
		if (col == 0) {
		    return painter.getColor();
		} else if (col == 1) {
		    return painter.getPattern();
		} else if (col == 2) {
			return painter.isEnabled();
		}
		return null;
	    }
	    
	    public void setValueAt(Object value, int row, int col) {
		Painter painter = m_Legend.getPainter(row);
		if (col == 0) {
		    // The casts rely on the editors returning strings for colour and pattern and a Boolean
		    // for the enabled column.
		    painter.setColor((String)value);
		} else if (col == 1) {
		    painter.setPattern((String)value);
		} else if (col == 2) {
			painter.setEnabled((Boolean)value);
		}
	    }
	    
	    public boolean isCellEditable(int row, int col) {
		// Every cell is editable; edits are blocked only by the table being disabled in greyOut or
		// updatePanels.
		return true;
	    }
	    
	    public void setLegend(Legend legend) {
		// Fires no model event; LegendPaintTab.setLegend repaints the table after calling this.
		m_Legend = legend;
	    }
	}
}
