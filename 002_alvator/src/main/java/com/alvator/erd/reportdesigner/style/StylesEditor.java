/*
 * Provides a two-pane editor for the items of one Style: on the left, the list of all styleable
 * property names; on the right, a property table whose only holder is the style itself. The arrow
 * buttons add the selected names as items set to their master default values, remove the items
 * selected in the table, or clear every item. After each change the table is rebuilt. All changes
 * go directly into the Style passed to the constructor.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.i18n.Name;
import com.alvator.icons.StandardIcons;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StyleItem;
import com.alvator.ui.CurrentTab;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import nucleus.Elixir;

public class StylesEditor extends JPanel implements CurrentTab {
	public StylesEditor(Style currentStyle) {
		m_CurrentStyle = currentStyle;
		m_MasterPropertyList = Elixir.get(IMasterPropertyList.class);
		setLayout(new BorderLayout());
		Box box = Box.createHorizontalBox();
		m_AllProperties = new AllPropertiesPanel();
		box.add(m_AllProperties);
		JPanel gridPanel = new JPanel(new GridLayout(3, 1));
		m_Add = new JButton(StandardIcons.RIGHT);
		// Each button is bound to one of the public methods below through its name string.
		m_Add.addActionListener(new CodeBlock(this, "addProperty"));
		gridPanel.add(m_Add);
		m_Remove = new JButton(StandardIcons.LEFT);
		m_Remove.addActionListener(new CodeBlock(this, "removeProperty"));
		gridPanel.add(m_Remove);
		m_RemoveAll = new JButton(StandardIcons.LEFT_ALL);
		m_RemoveAll.addActionListener(new CodeBlock(this, "removeAllProperties"));
		gridPanel.add(m_RemoveAll);
		box.add(gridPanel);
		m_StyleProperties = new StylePropertiesPanel();
		List<PropertyHolder> list = new ArrayList<PropertyHolder>();
		// The style itself is the single property holder, so the table rows are its items.
		list.add(m_CurrentStyle);
		m_StyleProperties.setPropertyHolders(list);
		box.add(m_StyleProperties);
		add(box);
	}

	/**
	 * Only losing current status matters: it closes the table's open cell editor so that an edit
	 * in progress ends.
	 */
	public void setCurrent(boolean current) {
		if (!current) {
			m_StyleProperties.disposeEditor();
		}
	}

	/**
	 * For each selected name, the master list supplies the type and the default value, and the
	 * value is stored in string form through that type. Any exception is printed and stops the
	 * loop, so items added before the failure stay and the table is not rebuilt.
	 */
	public void addProperty() {
		try {
			Name names[] = m_AllProperties.getNames();
			for (int i = 0; i < names.length; i++) {
				PropertyType type = m_MasterPropertyList.getPropertyType(names[i]);
				Object defaultValue = m_MasterPropertyList.getDefaultValue(names[i]);
				StyleItem item = new StyleItem();
				item.setName(names[i].getName());
				item.setValue(type.toString(defaultValue));
				m_CurrentStyle.addStyleItem(item);
			}
			updatePropertyTable();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each selected row is cast to PropertyNode, and its name string is used as the key removed
	 * from the style's item map.
	 */
	public void removeProperty() {
		Map styleItemMap = m_CurrentStyle.getStyleItemMap();
		List<Property> list = m_StyleProperties.getSelectedProperties();
		for (Iterator i = list.iterator(); i.hasNext();) {
			PropertyNode pd = (PropertyNode) i.next();
			styleItemMap.remove(pd.getName().getName());
		}
		updatePropertyTable();
	}

	public void removeAllProperties() {
		Map styleItemMap = m_CurrentStyle.getStyleItemMap();
		styleItemMap.clear();
		updatePropertyTable();
	}

	/**
	 * A new one-element list is passed so the table reloads its rows from the style's current
	 * items.
	 */
	private void updatePropertyTable() {
		List<PropertyHolder> list = new ArrayList<PropertyHolder>();
		list.add(m_CurrentStyle);
		m_StyleProperties.setPropertyHolders(list);
	}

	private IMasterPropertyList m_MasterPropertyList;
	private AllPropertiesPanel m_AllProperties;
	private StylePropertiesPanel m_StyleProperties;
	private Style m_CurrentStyle;
	private JButton m_Add;
	private JButton m_Remove;
	private JButton m_RemoveAll;
}
