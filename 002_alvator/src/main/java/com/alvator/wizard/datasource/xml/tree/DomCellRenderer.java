package com.alvator.wizard.datasource.xml.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import org.w3c.dom.Node;

/**
 * One instance is reused for every cell, so each call must reset font, colour, text and icon.
 */
public class DomCellRenderer extends JLabel implements TreeCellRenderer {
	private Icon m_Expanded;
	private Icon m_Collapsed;
	private Icon m_Leaf;
	private Color m_BackgroundSelectionColor;
	private Color m_BackgroundNonSelectionColor;
	private Color m_TextSelectionColor;
	private Color m_TextNonSelectionColor;

	public DomCellRenderer() {
		super();
		// Not opaque until a cell is selected, so the tree's own background shows behind the label.
		setOpaque(false);
		loadUI();
	}

	public void setExpandedIcon(Icon icon) {
		m_Expanded = icon;
	}

	public void setCollapsedIcon(Icon icon) {
		m_Collapsed = icon;
	}

	public void setLeafIcon(Icon icon) {
		m_Leaf = icon;
	}

	protected void loadUI() {
		m_Expanded = UIManager.getIcon("Tree.openIcon");
		m_Collapsed = UIManager.getIcon("Tree.closedIcon");
		m_Leaf = UIManager.getIcon("Tree.leafIcon");
		m_TextSelectionColor = Color.white;
		m_TextNonSelectionColor = Color.black;
		// A plain copy of the colour: a look and feel may paint its own label background in place
		// of one of its UI colours.
		m_BackgroundSelectionColor = new Color(UIManager.getColor("Tree.selectionBackground").getRGB());
	}

	/**
	* Configures the renderer based on the passed in components.
	*/
	public Component getTreeCellRendererComponent(JTree tree, Object value, 
		boolean selected, boolean expanded, boolean leaf, int row, 
		boolean hasFocus)
	{
		setFont(tree.getFont());
		setForeground(selected ? 
			m_TextSelectionColor : m_TextNonSelectionColor);
		setOpaque(selected);
		setBackground(m_BackgroundSelectionColor);
		setText(getName(value));
		// A non-null icon from getIcon wins. Otherwise leaf is checked before expanded.
		Icon icon = getIcon(value);
		if (icon == null) {
			if (leaf)
				icon = m_Leaf;
			else if (expanded)
				icon = m_Expanded;
			else
				icon = m_Collapsed;
		}
		setIcon(icon);
		return this;
	}

	/**
	 * Every tree value must be an org.w3c.dom.Node, or the cast throws ClassCastException.
	 */
	protected String getName(Object node) {
		return ((Node)node).getNodeName();
	}

	/**
	 * Subclasses may return a per-node icon; null falls back to the defaults.
	 */
	protected Icon getIcon(Object node) {
		return null;
	}
}
