/*
 * Turns mouse events on a JTree into actions on the DOM node under the pointer: popup triggers ask
 * for a menu to show, and double clicks are passed on, and the tree's DomTreeModel handles both.
 */
package com.alvator.wizard.datasource.xml.tree;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public class DomTListener implements MouseListener {
	private JTree m_Tree;

	/**
	 * Registers itself on the tree, so constructing one is enough to attach it.
	 */
	public DomTListener(JTree tree) {
		m_Tree = tree;
		m_Tree.addMouseListener(this);
	}

	/**
	 * The popup trigger is checked on press, release and click because platforms differ in which
	 * of these events carries it.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			doPopup(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			doPopup(e);
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (e.isPopupTrigger()) {
			doPopup(e);
		} else if (e.getClickCount() == 2) {
			doDoubleClick(e);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	protected void doPopup(MouseEvent e) {
		Point p = e.getPoint();
		TreePath root;
		int row = m_Tree.getRowForLocation(p.x, p.y);
		// A point off every row gives -1 and is ignored; on a row the event is consumed even when
		// the model offers no menu.
		if (row != -1) {
			root = m_Tree.getPathForLocation(p.x, p.y);
			JPopupMenu popup = getPopupMenu((Node)root.getLastPathComponent());
			if (popup != null) {
				popup.show(m_Tree, p.x, p.y);
			}
			e.consume();
		}
	}

	protected void doDoubleClick(MouseEvent e) {
		Point p = e.getPoint();
		TreePath root;
		int row = m_Tree.getRowForLocation(p.x, p.y);
		if (row != -1) {
			root = m_Tree.getPathForLocation(p.x, p.y);
			doDoubleClick((Node)root.getLastPathComponent());
			e.consume();
		}
	}

	protected JPopupMenu getPopupMenu(Node node) {
		// Requires the tree's model to be a DomTreeModel, and each path component to be a DOM
		// Node; anything else fails the casts.
		return ((DomTreeModel)m_Tree.getModel()).getPopupMenu(node);
	}

	protected void doDoubleClick(Node node) {
		((DomTreeModel)m_Tree.getModel()).doDoubleClick(node);
	}
}
