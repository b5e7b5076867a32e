/*
 * Edits the styles held by an IStyleManager. A single-selection table lists each style by name and
 * base style. Below it, arrow buttons move properties from an all-properties panel onto the
 * selected style, and a second panel shows and edits that style's items. Table actions (plus,
 * minus, copy, paste, up, down) arrive through actionPerformed and go through StyleModel, which
 * mirrors the manager's style map into the shared, sorted m_Styles list. Selecting a row sets
 * m_CurrentStyle, which the buttons and property table act on. Changes call setDirty(true), which
 * notifies registered dirty listeners so an owner can offer saving.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IDirtyState;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.i18n.Name;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.IStyleManager;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StyleItem;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.ui.ComboUtil;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.EditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.property.PropertyTableListener;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nucleus.Elixir;

/**
 * Access a stylesheet.
 */
public class StylesPanel
	extends JPanel
	implements ActionListener, ChangeListener, ListSelectionListener, CurrentTab, IDirtyState
{
	public StylesPanel(IStyleManager styleManager)
	{
		m_StyleManager = styleManager;
		m_MasterPropertyList = Elixir.get(IMasterPropertyList.class);
		
		setLayout(new BorderLayout());
		
		m_Model = new StyleModel();
		
		m_Table = new EditableTable(m_Model, false);
		m_Table.setSingleSelectionMode();
		m_Table.setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("StylesPanel.styles.text"))));
		// One StyleComboRenderer renders and another edits every Style-class column, so the base
		// column shows a combo of the other styles' names.
		m_Table.getTable().setDefaultRenderer(Style.class, new StyleComboRenderer());
		m_Table.getTable().setDefaultEditor(Style.class, new StyleComboRenderer());
		m_Table.setAutoCreateColumns(false);
		m_Table.addActionListener(this);
		m_Table.addListSelectionListener(this);
		
		Box box = Box.createHorizontalBox();
		m_AllProperties = new AllPropertiesPanel();
		box.add(m_AllProperties);
		JPanel buttonPnl = new JPanel(new GridLayout(3, 1));
		buttonPnl.add(m_Add = SwingFactory.newButton("ARROW.right.text",
		                                                new CodeBlock(this, "addProperty")));
		// The arrow buttons start disabled; updateButtons enables them once a style row is
		// selected.
		m_Add.setEnabled(false);
		buttonPnl.add(m_Remove = SwingFactory.newButton("ARROW.left.text",
		                                                new CodeBlock(this, "removeProperty")));
		m_Remove.setEnabled(false);
		buttonPnl.add(m_Remove);
		m_RemoveAll = new JButton("<<");
		m_RemoveAll.setEnabled(false);
		m_RemoveAll.addActionListener(new CodeBlock(this, "removeAllProperties"));
		buttonPnl.add(m_RemoveAll);
		box.add(buttonPnl);
		m_StyleProperties = new StylePropertiesPanel();
		m_StyleProperties.addPropertyTableListener(new PTL());

		box.add(m_StyleProperties);

		add(SwingFactory.newVerticalSplit(m_Table, box));
		I18N.ERD_MAP.injectComponents("StylesPanel.", this);
	}
	
	/**
	 * When the tab stops being current, any open cell edit in the style table is closed.
	 */
	public void setCurrent(boolean flag)
	{
		if (!flag)
		{
			m_Table.disposeEditor();
		}
	}
	
	/**
	 * Only a "RawReport.Style" change reloads the list; every other property name is ignored.
	 */
	public void beanChanged(ChangeNotifier notifier, String propertyName)
	{
		if (propertyName.equals("RawReport.Style"))
		{
			m_Model.refresh();
		}
	}
	
	public void actionPerformed(ActionEvent event)
	{
		String actionCommand = event.getActionCommand();
		
		// The new style is selected by looking up its index after adding, because the model
		// reloads and sorts, so the style can land on any row.
		if ("plus".equals(actionCommand))
		{
			Style style = new Style();
			style.setName(getNextName());
			m_Model.addStyle(style);
			m_Table.select(m_Model.indexOfStyle(style));
			setDirty(true);
		}
		else if ("minus".equals(actionCommand))
		{
			// Styles are collected before any removal because each removal shifts the rows after
			// it; removing by the original indices would hit the wrong rows.
			int[] index = m_Table.getSelectedRows();
			Style[] style = new Style[index.length];
			for (int i = 0; i < index.length; i++)
			{
				style[i] = m_Model.getStyle(index[i]);
			}
			for (Style aStyle : style)
			{
				m_Model.removeStyle(aStyle);
			}
			setDirty(true);
		}
		else if ("copy".equals(actionCommand))
		{
			// The selected styles go into a Holder on the clipboard, in selection order.
			int[] selected = m_Table.getSelectedRows();
			Holder holder = new Holder();
			for (int aSelected : selected)
			{
				holder.addContent(m_Styles.get(aSelected));
			}
			ClipboardUtil.setHolder(holder);
		}
		else if ("paste".equals(actionCommand))
		{
			// Non-Style clipboard contents are skipped. Each pasted style is renamed by
			// findFreeName if its name is taken, and selection ends on the last one pasted. The
			// panel is marked dirty even when nothing was pasted.
			Holder holder = ClipboardUtil.getHolder();
			for (Iterator iterator = holder.getContentIterator(); iterator.hasNext();)
			{
				Object object = iterator.next();
				if (object instanceof Style)
				{
					Style style = (Style) object;
					findFreeName(style);
					m_Model.addStyle(style);
					m_Table.select(m_Model.indexOfStyle(style));
				}
			}
			setDirty(true);
		}
		else if ("up".equals(actionCommand))
		{
			// moveUp and moveDown return the row's new index so the selection follows it; at an
			// edge the index comes back unchanged. They only reorder m_Styles, so the next refresh
			// sorts the list again.
			int index = m_Table.getSelectedRow();
			m_Table.select(m_Model.moveUp(index));
		}
		else if ("down".equals(actionCommand))
		{
			int index = m_Table.getSelectedRow();
			m_Table.select(m_Model.moveDown(index));
		}
	}
	
	/**
	 * For each name picked in the all-properties panel, the current style gets a StyleItem whose
	 * value is the master list's default value turned to text by the property type. An exception
	 * stops the loop: items added before it stay, but the property table is not refreshed and
	 * dirty is not set.
	 */
	public void addProperty()
	{
		try
		{
			if (m_CurrentStyle != null)
			{
				Name[] names = m_AllProperties.getNames();
				for (int i = 0; i < names.length; i++)
				{
					PropertyType type = m_MasterPropertyList.getPropertyType(names[i]);
					Object value = m_MasterPropertyList.getDefaultValue(names[i]);
					StyleItem styleItem = new StyleItem();
					styleItem.setName(names[i].getName());
					styleItem.setValue(type.toString(value));
					m_CurrentStyle.addStyleItem(styleItem);
				}
				updatePropertyTable();
				setDirty(true);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Items are removed straight from the style's item map, keyed by the plain property name; a
	 * name absent from the map is ignored by Map.remove.
	 */
	public void removeProperty()
	{
		if (m_CurrentStyle != null)
		{
			Map map = m_CurrentStyle.getStyleItemMap();
			
			for (Iterator iterator = m_StyleProperties.getSelectedProperties().iterator(); iterator.hasNext();)
			{
				PropertyNode selectedItem = (PropertyNode) iterator.next();
				map.remove(selectedItem.getName().getName());
			}
			updatePropertyTable();
			setDirty(true);
		}
	}
	
	public void removeAllProperties()
	{
		if (m_CurrentStyle != null)
		{
			m_CurrentStyle.getStyleItemMap().clear();
			updatePropertyTable();
			setDirty(true);
		}
	}
	
	/**
	 * A selected row maps to the same index in m_Styles; -1 means no selection, which clears the
	 * current style, disables the buttons and empties the property table.
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		int index = m_Table.getSelectedRow();
		if (index >= 0)
		{
			m_CurrentStyle = m_Styles.get(index);
		}
		else
		{
			m_CurrentStyle = null;
		}
		updateButtons();
		updatePropertyTable();
	}

	public boolean isDirty()
	{
		return m_IsDirty;
	}

	/**
	 * Listeners are notified on every call, even when the flag does not change.
	 */
	public void setDirty(boolean dirty)
	{
		m_IsDirty = dirty;
		if (m_DirtyListeners != null)
		{
			for (Listener listener : m_DirtyListeners)
			{
				listener.dirtyStateChanged(this);
			}
		}
	}

	/**
	 * The listener list is created on the first registration.
	 */
	public void addDirtyListener(Listener listener)
	{
		if (m_DirtyListeners == null)
		{
			m_DirtyListeners = new ArrayList<Listener>();
		}
		m_DirtyListeners.add(listener);
	}

	public void removeDirtyListener(Listener listener)
	{
		if (m_DirtyListeners != null)
		{
			m_DirtyListeners.remove(listener);
		}
	}

	public void disposeEditor()
	{
		m_Table.disposeEditor();
		m_StyleProperties.disposeEditor();
	}

	/**
	 * Picks the lowest free "Style n": with "Style 1" and "Style 3" present, "Style 2" is
	 * returned.
	 */
	private String getNextName()
	{
		Set<String> set = new HashSet<>();
		for (Style style : m_Styles)
		{
			set.add(style.getName());
		}
		int cnt = 1;
		while (set.contains("Style " + cnt))
		{
			cnt++;
		}
		return "Style " + cnt;
	}


	/**
	 * Renames a style only when its name is already in the list: with "Base" and "Base Copy 1"
	 * taken, it becomes "Base Copy 2"; an unused name stays as it is.
	 */
	private void findFreeName(Style style)
	{
		Set<String> set = new HashSet<>();
		for (Style style1 : m_Styles)
		{
			set.add(style1.getName());
		}
		String name = style.getName();
		if (set.contains(name))
		{
			int cnt = 1;
			while (set.contains(name + " Copy " + cnt))
			{
				cnt++;
			}
			style.setName(name + " Copy " + cnt);
		}
	}
	
	
	/**
	 * Ends any open property edit before the holders are swapped, then gives the property panel a
	 * list of zero or one holder: the current style.
	 */
	private void updatePropertyTable()
	{
		m_StyleProperties.disposeEditor();
		List<PropertyHolder> items = new ArrayList<PropertyHolder>();
		if (m_CurrentStyle != null)
		{
			items.add(m_CurrentStyle);
		}
		m_StyleProperties.setPropertyHolders(items);
	}
	
	/**
	 * All three arrow buttons follow one rule: enabled exactly when a row is selected.
	 */
	private void updateButtons()
	{
		int index = m_Table.getSelectedRow();
		m_Add.setEnabled(index >= 0);
		m_Remove.setEnabled(index >= 0);
		m_RemoveAll.setEnabled(index >= 0);
	}
	
	
	/**
	 * Table model over the outer m_Styles list, with row i showing m_Styles.get(i), column 0 the
	 * name and column 1 the base style name.
	 */
	private class StyleModel
		extends ElxTableModel
	{
		public StyleModel()
		{
			super(I18N.ERD, new String[]
				{
					"TableModel.Name",
					"TableModel.Base"
				});

			refresh();
		}
		
		/**
		 * Rebuilds the list from the manager's style map values, sorted by Style's natural order,
		 * so any order set by moveUp or moveDown is lost.
		 */
		public void refresh()
		{
			m_Styles.clear();
			Map map = m_StyleManager.getStyleMap();
			m_Styles.addAll(map.values());
			Collections.sort(m_Styles);
			fireTableStructureChanged();
		}
		
		public int getRowCount()
		{
			return m_Styles.size();
		}
		
		/**
		 * Column 0 is text; any other column reports Style so the combo renderer and editor handle
		 * it, although its values are base-name strings.
		 */
		public Class<?> getColumnClass(int column)
		{
			if ((column == 0) || (column == 2))
			{
				return String.class;
			}
			return Style.class;
		}
		
		/**
		 * Column 0 returns the name; every other column returns the base name.
		 */
		public Object getValueAt(int row, int column)
		{
			Object object = m_Styles.get(row);
			if (!(object instanceof Style))
			{
				m_Log.error("Styles holds a " + object);
			}
			Style style = m_Styles.get(row);
			if (column == 0)
			{
				return style.getName();
			}
			return style.getBaseName();
		}
		
		public boolean isCellEditable(int row, int column)
		{
			return true;
		}
		
		/**
		 * Renaming "A" to "B" when "B" exists asks to replace it. On OK, the map entries for "B"
		 * and "A" are removed, the style is renamed "B", re-added and the list reloaded; declining
		 * changes nothing. Renaming to its own name returns at once. In the base column, a null
		 * selection is ignored and the blank choice is stored as an empty base name.
		 */
		public void setValueAt(Object value, int row, int column)
		{
			Style style = m_Styles.get(row);
			if (column == 0)
			{
				String sty = (String) value;
				Map map = m_StyleManager.getStyleMap();
				Style checkAlreadyExists = (Style) map.get(sty);
				if (checkAlreadyExists != null)  //user wants to change name but it is already used
				{
					if (checkAlreadyExists == style)  //name has not changed anyway
					{
						return;
					}
					if (JOptionPane.showConfirmDialog(StylesPanel.this,
					                                  "A style named " + sty + " already exists. Do you want to replace it?") ==
					    JOptionPane.OK_OPTION)
					{
						map.remove(sty);
						map.remove(style.getName());
						style.setName(sty);
						m_StyleManager.addStyle(style);
						refresh();
						setDirty(true);
					}
				}
				else  //name changed and is not yet used so it is fine
				{
					map.remove(style.getName());
					style.setName(value.toString());
					m_StyleManager.addStyle(style);
					refresh();
					setDirty(true);
				}
			}
			else if (column == 1)
			{
				if (value != null)
				{
					style.setBaseName(value.toString());
					setDirty(true);
				}
			}
		}
		
		public Style getStyle(int row)
		{
			return m_Styles.get(row);
		}
		
		public int indexOfStyle(Style style)
		{
			return m_Styles.indexOf(style);
		}
		
		/**
		 * The manager's count before adding is used as the inserted row index; refresh has already
		 * reloaded and sorted the list before the event fires.
		 */
		public void addStyle(Style style)
		{
			int index = m_StyleManager.getStyleCount();
			m_StyleManager.addStyle(style);
			refresh();
			fireTableRowsInserted(index, index);
		}
		
		/**
		 * Removes the style from the list and its name from the manager's map; a style not in the
		 * list is ignored.
		 */
		public void removeStyle(Style style)
		{
			int index = m_Styles.indexOf(style);
			if (index >= 0)
			{
				m_Styles.remove(style);
				m_StyleManager.getStyleMap().remove(style.getName());
				fireTableRowsDeleted(index, index);
			}
		}

		/**
		 * Example: index 2 swaps rows 1 and 2 and returns 1; index 0 or -1 is returned unchanged.
		 */
		public int moveUp(int index)
		{
			if (index > 0)
			{
				Style object = m_Styles.remove(index);
				m_Styles.add(index - 1, object);
				fireTableRowsUpdated(index - 1, index);
				return index - 1;
			}
			return index;
		}

		/**
		 * The last row and -1 are returned unchanged; otherwise the row swaps with the one below
		 * it.
		 */
		public int moveDown(int index)
		{
			if (index >= 0 && index < m_Styles.size() - 1)
			{
				Style object = m_Styles.remove(index);
				m_Styles.add(index + 1, object);
				fireTableRowsUpdated(index, index + 1);
				return index + 1;
			}
			return index;
		}
	}
	

	/**
	 * Shows a style's base as a combo whose choices are rebuilt from getChoices on every render or
	 * edit call, so they always reflect the current list.
	 */
	private class StyleComboRenderer
		extends BasicTableEditor
		implements ItemListener
	{
		public StyleComboRenderer()
		{
			ComboUtil.stripComboBorder(m_Combo);
			m_Combo.setBackground(UIManager.getColor("TextField.background"));
			m_Combo.setFont(UIManager.getFont("TextField.font"));
			m_Combo.addItemListener(this);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		                                               boolean hasFocus, int row, int column)
		{
			m_Combo.setModel(new DefaultComboBoxModel<Object>(getChoices(row)));
			m_Combo.setSelectedItem(value);
			if (isSelected)
			{
				m_Combo.setBackground(UIManager.getColor("Table.selectionBackground"));
			}
			else
			{
				m_Combo.setBackground(UIManager.getColor("TextField.background"));
			}
			return m_Combo;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
		                                             int row, int column)
		{
			m_Combo.setModel(new DefaultComboBoxModel<Object>(getChoices(row)));
			m_Combo.setSelectedItem(value);
			return m_Combo;
		}

		public Object getCellEditorValue()
		{
			return m_Combo.getSelectedItem();
		}

		/**
		 * Any selection change ends editing at once, so the chosen base is committed without
		 * leaving the cell.
		 */
		public void itemStateChanged(ItemEvent event)
		{
			fireEditingStopped();
		}

		/**
		 * A blank entry comes first, then the names of all other styles; the row's own style is
		 * left out. With A, B and C, row B offers "", A, C.
		 */
		private Object[] getChoices(int row)
		{
			List<Object> list = new ArrayList<Object>();
			
			list.add("");
			
			Style currentStyle = m_Styles.get(row);
			
			for (Style style : m_Styles)
			{
				if (style != currentStyle)
				{
					list.add(style.getName());
				}
			}
			
			Object[] choice = new Object[list.size()];
			list.toArray(choice);
			
			return choice;
		}

		private JComboBox m_Combo = new JComboBox();
	}

	private class PTL implements PropertyTableListener
	{
		/**
		 * Any edit in the style property panel marks the stylesheet dirty.
		 */
		public void propertyChanged(Name name, List<? extends PropertyHolder> beansAffected)
		{
			setDirty(true);
		}
	}

	IStyleManager m_StyleManager;
	private IMasterPropertyList m_MasterPropertyList;
	private EditableTable m_Table;
	private StyleModel m_Model;
	private AllPropertiesPanel m_AllProperties;
	private StylePropertiesPanel m_StyleProperties;
	/**
	 * Shared by the model, the combo choices and the actions; a table row index is always an index
	 * into this list.
	 */
	private List<Style> m_Styles = new ArrayList<Style>();
	/**
	 * Null whenever no row is selected; the arrow buttons and the property table act on it.
	 */
	private Style m_CurrentStyle;
	private JButton m_Add;
	private JButton m_Remove;
	private JButton m_RemoveAll;
	private boolean m_IsDirty;
	private List<Listener> m_DirtyListeners;
	
	static final String[] S_COLUMNS = new String[]{"TableModel.Name", "TableModel.Base",};
	static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(StylesPanel.class);
}
