/*
 * Shows a grid of selectable item buttons, with a help label above, All/None/Inverse actions below
 * and an optional legend on the west, and keeps a set of selected item names in step with the
 * buttons. The constructor builds the buttons. initSelectedItems sets their states and takes over
 * the caller's set, which single clicks edit by button name and bulk actions rebuild from the
 * button states. A dirty flag, cleared by initSelectedItems and set by any later user change,
 * tells the caller whether getSelectedItems has changed.
 */
package com.alvator.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ItemSelectionPanel extends JPanel
							 	implements ActionListener
{
	private static final long serialVersionUID = -3867526461383562380L;
	
	private JPanel m_LegendPanel;
	private JPanel m_ButtonPanel;
	
	public ItemSelectionPanel(List<String> items, 
							  int nRows, 
							  int nColumns,
							  boolean addLegend)
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		
		addButtons(items, nRows, nColumns);
		if (addLegend)
			addLegend();
	}
	
	/**
	 * Stores the caller's set itself rather than a copy, so later clicks change that set, and it
	 * must be mutable; resetting the dirty flag means only changes made after this call count.
	 */
	public void initSelectedItems(Set<String> selectedItems)
	{
		m_SelectedItems = selectedItems;
		for (String item : m_Items)
		{
			ItemSelectionButton isb = m_Buttons.get(item);
			isb.setSelected(m_SelectedItems.contains(item));
		}
		m_IsDirty = false;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only item buttons register this listener, so the cast holds; each button's name was set
		// to its item string in addButtons, which is what keys the set.
		ItemSelectionButton isb = (ItemSelectionButton) e.getSource();
		String name = isb.getName();
		if (isb.isSelected())
			m_SelectedItems.add(name);
		else
			m_SelectedItems.remove(name);
		m_IsDirty = true;
	}
	
	public Set<String> getSelectedItems()
	{
		return m_SelectedItems;
	}
	
	public boolean isDirty()
	{
		return m_IsDirty;
	}
	
	private void addButtons(	List<String> items, 
								int nRows, 
								int nColumns)
	{
		m_Items = items;
		// By GridLayout's rules a nonzero nRows makes it ignore nColumns, and both being zero is
		// rejected.
		m_ButtonPanel = new JPanel(new GridLayout(nRows, nColumns, 0, 0));
		m_ButtonPanel.setName("buttons");
		m_ButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		for (String item : items)
		{
			ItemSelectionButton isb = new ItemSelectionButton(item);
			isb.setName(item);
			isb.addActionListener(this);
			m_ButtonPanel.add(isb);
			// Duplicate item strings give two buttons, but the map keeps only the last, so
			// initSelectedItems and the bulk actions reach only that one.
			m_Buttons.put(item, isb);
		}
		
		JLabel label = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.HelpMessage"));
		JPanel p = new JPanel(new BorderLayout());
		p.add(label, BorderLayout.NORTH);
		p.add(m_ButtonPanel);
		// SelectionActions is an inner class, so it works on this panel's button map, selection
		// set and dirty flag.
		p.add(new SelectionActions(), BorderLayout.SOUTH);
		add(p);
	}
	
	private void addLegend()
	{
		m_LegendPanel = new JPanel();
		m_LegendPanel.setName("legend");
		m_LegendPanel.setBorder(BorderFactory.createTitledBorder(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.Title")));
		
		ArchLayout layout = new ArchLayout();
		m_LegendPanel.setLayout(layout);
		
		JLabel selectedLabel = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.Selected"));
		selectedLabel.setName("legend-selected");
		JLabel notSelectedLabel = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.NotSelected"));
		notSelectedLabel.setName("legend-not-selected");
		ItemSelectionButton selectedButton = new ItemSelectionButton();
		selectedButton.disableEvents();
		selectedButton.setName("selected-button");
		selectedButton.setPreferredSize(new Dimension(20, 20));
		selectedButton.setSelected(true);
		ItemSelectionButton notSelectedButton = new ItemSelectionButton();
		notSelectedButton.disableEvents();
		notSelectedButton.setName("not-selected-button");
		notSelectedButton.setPreferredSize(new Dimension(20, 20));
		
		m_LegendPanel.add(selectedButton);
		m_LegendPanel.add(notSelectedButton);
		m_LegendPanel.add(selectedLabel);
		m_LegendPanel.add(notSelectedLabel);
		
		// The layout calls find components by the names set above, so these strings must match
		// those setName values.
		layout.stickTop("selected-button");
		layout.stickLeft("selected-button");
		layout.putRight("legend-selected", "selected-button", 5);
		layout.stickTop("legend-selected");
		layout.stickLeft("not-selected-button");
		layout.putBelow("not-selected-button", "selected-button", 5);
		layout.putBelow("legend-not-selected", "selected-button", 5);
		layout.putRight("legend-not-selected", "not-selected-button", 5);
		
		add(m_LegendPanel, BorderLayout.WEST);
	}
	
	/**
	 * Maps each item string to its button; filled by addButtons and read by initSelectedItems and
	 * the bulk actions.
	 */
	private Map<String, ItemSelectionButton> m_Buttons 
		= new HashMap<String, ItemSelectionButton>();
	private List<String> m_Items;
	private Set<String> m_SelectedItems
		= new HashSet<String>();
	/**
	 * True once the user changes any selection after the last initSelectedItems call.
	 */
	private boolean m_IsDirty;
	
	class SelectionActions extends JPanel implements ActionListener
	{
		SelectionActions()
		{
			setName("select-actions");
			setLayout(new FlowLayout());
			JLabel label = SwingFactory.newLabel("select");
			label.setText(Bundle.ARCH_MAP.getString("Select"));
			m_SelectAll = SwingFactory.newButton("all", this);
			m_SelectNone = SwingFactory.newButton("none", this);
			m_SelectInverse = SwingFactory.newButton("inverse", this);
			add(label);
			add(m_SelectAll);
			add(m_SelectNone);
			add(m_SelectInverse);
			
			m_SelectAll.setText(Bundle.ARCH_MAP.getString("All"));
			m_SelectNone.setText(Bundle.ARCH_MAP.getString("None"));
			m_SelectInverse.setText(Bundle.ARCH_MAP.getString("Inverse"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			Object o = e.getSource();
			// Bulk actions walk the map values, so they cover each distinct item once.
			Collection<ItemSelectionButton> isbs = m_Buttons.values();
			if (o == m_SelectAll)
			{
				for (ItemSelectionButton isb : isbs)
					isb.setSelected(true);
				m_IsDirty = true;
			}
			else
			if (o == m_SelectNone)
			{
				for (ItemSelectionButton isb : isbs)
					isb.setSelected(false);
				m_IsDirty = true;
			}
			else
			if (o == m_SelectInverse)
			{
				for (ItemSelectionButton isb : isbs)
				{
					isb.setSelected(!isb.isSelected());
				}
				m_IsDirty = true;
			}
			// After a bulk change the set is cleared and refilled with the text of each selected
			// button, so it matches the grid.
			if (m_IsDirty)
			{
				m_SelectedItems.clear();
				for (ItemSelectionButton isb : m_Buttons.values())
				{
					if (isb.isSelected())
						m_SelectedItems.add(isb.getText());
				}
			}
		}
		
		private JButton m_SelectAll;
		private JButton m_SelectNone;
		private JButton m_SelectInverse;
	}
}
