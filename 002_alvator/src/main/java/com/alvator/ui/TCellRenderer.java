package com.alvator.ui;

import com.alvator.arch.IRenderable2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

//------------------------------------------------------------------------------
/**
 * Renderer for JTree Nodes.
 */
public class TCellRenderer	extends JLabel
										implements TreeCellRenderer, TableCellRenderer
	{
	//--------------------------------------------------------------------------
	/**
	 * Construct an instance of TCellRenderer with defauls.
	 */
	public TCellRenderer ()
		{
		// The renderer paints its own background only behind a selected cell, so elsewhere the
		// background of the tree or table behind it shows through.
		setOpaque (false);

		// Subclasses may override loadUI, but it runs inside this constructor, so subclass field
		// initialisers have not run yet.
		loadUI ();
		}
	//--------------------------------------------------------------------------
	/**
	 * Load properties from the UI Defaults.
	 */
	protected void loadUI ()
		{
		// UI values are read once. A later look and feel change is not picked up unless loadUI is
		// called again.
		m_Expanded = UIManager.getIcon ("Tree.openIcon");
		m_Collapsed = UIManager.getIcon ("Tree.closedIcon");
		m_Leaf = UIManager.getIcon ("Tree.leafIcon");
		
		// Selected text is always white, whatever colour the look and feel uses.
		m_TextSelectionColor = Color.white;
		m_TextNonSelectionColor = UIManager.getColor ("Tree.textForeground");
		// A plain copy of the colour: a look and feel may paint its own label background in place
		// of one of its UI colours.
		m_BackgroundSelectionColor = new Color (UIManager.getColor ("Tree.selectionBackground").getRGB ());
		}
	//--------------------------------------------------------------------------
	/**
	 * Set up a tree cell renderer component.
	 *
	 * @param tree tree to query for properties (ie leaf)
	 * @param value node to be rendered.
	 * @param selected whether the node is selected.
	 * @param expanded whether the node is expanded.
	 * @param leaf whether the node is a leaf.
	 * @param row index of the row of the node.
	 * @param focus whether the node has focus.
	 *
	 * @return a rendered component.
	 *
	 *	@see javax.swing.Icon
	 *	@see java.awt.Component
	 *	@see javax.swing.JTree
	 */
	public Component getTreeCellRendererComponent (JTree tree, Object value,
											boolean selected, boolean expanded, boolean leaf,
											int row, boolean focus)
		{
		if (value instanceof DefaultMutableTreeNode)
			value = ((DefaultMutableTreeNode)value).getUserObject ();

		// One renderer instance paints every cell, so each branch below resets the text and icon
		// to avoid leftovers from the previous cell.
		JLabel c = this;

		// A JLabel value is itself returned as the renderer. Only its foreground and font are
		// changed, and its own text and icon are kept.
		if (value instanceof JLabel)
			c = (JLabel)value;

		c.setForeground (selected
						? m_TextSelectionColor
                                                : m_TextNonSelectionColor);
		c.setOpaque (selected);
		c.setBackground (m_BackgroundSelectionColor);

		c.setFont (tree.getFont ());

		if (value instanceof JLabel)
			return c;
		else if (value instanceof IRenderable)
			{
			IRenderable r = (IRenderable)value;

			c.setText (r.getName ());

			Icon ic = r.getIcon ();

			// A null icon falls back to the leaf, open or closed folder icon, not to no icon.
			if (ic != null)
				c.setIcon (ic);
			else
				setDefaultIcon (c, leaf, expanded);
			}
		else if (value instanceof IRenderable2)
			{
			IRenderable2 r = (IRenderable2)value;

			c.setText (r.getRenderableName ());

			Icon ic = r.getRenderableIcon ();

			if (ic != null)
				c.setIcon (ic);
			else
				setDefaultIcon (c, leaf, expanded);
			}
		else
			{
			// String.valueOf gives "null" for a null value.
			c.setText (String.valueOf (value));
			setDefaultIcon (c, leaf, expanded);
			}

		return c;
		}
	//--------------------------------------------------------------------------
	//  TableCellRenderer
	//--------------------------------------------------------------------------
	/**
	 * Return a table cell renderer component.
	 *
	 * @param table table to which the value belongs.
	 * @param value value to render.
	 * @param selected whether the component is selected.
	 * @param focus whether the component is in focus.
	 * @param row row of the component.
	 * @param column column of the component.
	 *
	 * @return a component for rendering the value.
	 */
	public Component getTableCellRendererComponent (
		JTable table, Object value, boolean selected,
		boolean focus, int row, int column)
		{
		if (value instanceof DefaultMutableTreeNode)
			value = ((DefaultMutableTreeNode)value).getUserObject ();

		JLabel c = this;

		if (value instanceof JLabel)
			c = (JLabel)value;

		c.setForeground (selected
						? m_TextSelectionColor
                                                : m_TextNonSelectionColor);
		c.setOpaque (selected);
		c.setBackground (m_BackgroundSelectionColor);

		c.setFont (table.getFont ());

		if (value instanceof JLabel)
			;
		else if (value instanceof IRenderable)
			{
			IRenderable r = (IRenderable)value;

			c.setText (r.getName ());
			// Unlike the tree, tables get no default folder or leaf icons, and a null icon clears
			// it.
			c.setIcon (r.getIcon ());
			}
		else if (value instanceof IRenderable2)
			{
			IRenderable2 r = (IRenderable2)value;

			c.setText (r.getRenderableName ());

			Icon ic = r.getRenderableIcon ();

			if (ic != null)
				c.setIcon (ic);
			else
				c.setIcon (null);
			}
		else
			{
			c.setText (String.valueOf (value));
			c.setIcon (null);
			}

		return c;
		}
	//--------------------------------------------------------------------------
	/*
	 * Internal utilities.
	 */
	private void setDefaultIcon (JLabel lbl, boolean leaf, boolean expanded)
		{
		Icon i = null;

		if (leaf)
			i = m_Leaf;
		else if (expanded)
			i = m_Expanded;
		else
			i = m_Collapsed;

		lbl.setIcon (i);
		}
	//--------------------------------------------------------------------------
	/*
	 *	Class data.
	 */
	protected Icon
		m_Expanded, m_Collapsed, m_Leaf;

	protected Color
		m_TextSelectionColor, m_TextNonSelectionColor, m_BackgroundSelectionColor;
	//--------------------------------------------------------------------------
	}

// FINIS
