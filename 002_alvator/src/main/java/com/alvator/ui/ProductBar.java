/*
 * Sidebar of sections stacked like an accordion. The selected section's header and the headers
 * before it sit in the top box, later headers go in the bottom box, and the selected section's
 * items fill a scrollable middle box. Clicking a header calls select, which rebuilds both boxes in
 * section order and calls expand to swap the middle items. The bar listens to each shown item and
 * keeps at most one item selected, marking it with a border and colour and disabling it.
 * getPreferredSize never reports a narrower width than before, so switching sections doesn't make
 * the bar shrink.
 */
package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ProductBar
	extends JComponent
	implements ActionListener
{
	public ProductBar()
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createRaisedBevelBorder());
		add(m_Above, BorderLayout.NORTH);
		add(new JScrollPane(m_Center), BorderLayout.CENTER);
		add(m_Below, BorderLayout.SOUTH);
	}

	public void addSection(Section section)
	{
		m_Sections.add(section);

		// The first section added becomes selected and expanded; every later one goes below.
		if (m_Sections.size() == 1)
		{
			m_Above.add(section);
			m_SelectedSection = section;
			m_SelectedSection.setSelected(true);
			expand(section);
		}
		else
		{
			m_Below.add(section);
		}

		validate();
	}

	public void select(Section section)
	{
		if (m_SelectedSection != section)
		{
			if (m_SelectedSection != null)
			{
				m_SelectedSection.setSelected(false);
			}

			m_SelectedSection = section;
			m_SelectedSection.setSelected(true);

			// With sections A, B and C and B selected (index 1), A and B go above and C goes
			// below.
			int index = m_Sections.indexOf(m_SelectedSection);

			// A component can have only one parent, so both boxes are emptied before the sections
			// are added back.
			m_Above.removeAll();
			m_Below.removeAll();

			int size = m_Sections.size();

			for (int i = 0; i <= index; i++)
			{
				m_Above.add(m_Sections.get(i));
			}

			for (int i = index + 1; i < size; i++)
			{
				m_Below.add(m_Sections.get(i));
			}

			expand(section);
			validate();
		}
	}

	public void expand(Section section)
	{
		// Each middle child is a wrapper panel from panel() whose first child is the Item;
		// removing the listener stops old items from changing the selection.
		Component[] components = m_Center.getComponents();

		for (int i = 0; i < components.length; i++)
		{
			Item item = (Item)((JPanel)components[i]).getComponents()[0];
			item.removeActionListener(this);
		}

		m_Center.removeAll();

		Iterator items = section.getItems();

		while (items.hasNext())
		{
			Item item = (Item)items.next();
			item.addActionListener(this);
			// Each item is wrapped in a BorderLayout panel so that it fills its panel.
			m_Center.add(panel(item));
		}
		
	}

	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		
		// m_MaxWidth holds the widest preferred width seen so far: after 180 and then 150, 180 is
		// still returned.
		if (size.width < m_MaxWidth)
		{
			size.width = m_MaxWidth;
		}
		else
		{
			m_MaxWidth = size.width;
		}
		
		return size;
	}

	public JComponent button(String label)
	{
		return panel(new JButton(label));
	}
	
	public JComponent panel(JComponent c)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(c);
		return panel;
	}	

	public void actionPerformed(ActionEvent ae)
	{
		if (m_SelectedItem != null)
		{
			m_SelectedItem.setSelected(false);
		}

		// Only Items get this listener, in expand, so the cast holds.
		m_SelectedItem = (Item)ae.getSource();
		m_SelectedItem.setSelected(true);
	}

	private JComponent m_Above = Box.createVerticalBox();
	private JComponent m_Center = Box.createVerticalBox();
	private JComponent m_Below = Box.createVerticalBox();
	private Item m_SelectedItem;
	private Section m_SelectedSection;
	private List<Section> m_Sections = new ArrayList<Section>();
	private int m_MaxWidth;

	/**
	 * Header button for a group of Items; clicking it selects this section in the enclosing bar,
	 * and a bold font marks it as selected. Items added later through addItem appear the next time
	 * this section is expanded.
	 */
	public class Section
		extends JPanel
		implements ActionListener
	{
		Section(String name)
		{
			super(new BorderLayout());

			m_Button = new JButton(name);
			m_Button.setFocusPainted(false);
			m_Button.setFont(EMPTY_FONT);
			m_Button.setMargin(new Insets(2, 2, 2, 2));
			m_Button.addActionListener(this);

			add(m_Button);
		}

		public void setSelected(boolean selected)
		{
			if (selected)
			{
				m_Button.setFont(SELECTED_FONT);
			}
			else
			{
				m_Button.setFont(EMPTY_FONT);
			}

			repaint();
		}

		public void actionPerformed(ActionEvent ae)
		{
			ProductBar.this.select(this);
		}

		public void addItem(Item item)
		{
			m_Items.add(item);
		}

		public Iterator getItems()
		{
			return m_Items.iterator();
		}

		private JButton m_Button;
		private List<Item> m_Items = new ArrayList<Item>();
	}

	public static class Item
		extends JButton
	{
		/**
		 * No text, only the icon.
		 */
		public Item(Icon icon, IPanel panel)
		{
			super(null, icon);

			m_Panel = panel;

			setFocusPainted(false);
			setBorder(EMPTY);
			setBackground(EMPTY_COLOR);
			setMargin(new Insets(10, 10, 10, 10));
			setHorizontalTextPosition(SwingConstants.CENTER);
			setVerticalTextPosition(SwingConstants.BOTTOM);
		}

		public IPanel getPanel()
		{
			return m_Panel;
		}

		/**
		 * A selected item is disabled so clicking it again fires nothing, and it is re-enabled
		 * when another item takes the selection.
		 */
		public void setSelected(boolean selected)
		{
			if (selected)
			{
				setBorder(SELECTED);
				setBackground(SELECTED_COLOR);
				setEnabled(false);
			}
			else
			{
				setBorder(EMPTY);
				setBackground(EMPTY_COLOR);
				setEnabled(true);
			}

			repaint();
		}

		private IPanel m_Panel;
	}

	static final Border SELECTED = BorderFactory.createLineBorder(Color.blue);
	static final Border EMPTY = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	static final Color SELECTED_COLOR = SystemColor.control;
	static final Color EMPTY_COLOR = SystemColor.controlShadow;
	static final Font SELECTED_FONT = new Font("SansSerif", Font.BOLD, 12);
	static final Font EMPTY_FONT = new Font("SansSerif", Font.PLAIN, 12);
}
