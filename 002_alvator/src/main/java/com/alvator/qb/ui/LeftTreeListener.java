package com.alvator.qb.ui;

import com.alvator.qb.model.QBLink;
import com.alvator.qb.model.QBTable;
import com.alvator.qb.ui.action.AddLinkDialog;
import com.alvator.qb.ui.action.DeleteLink;
import com.alvator.qb.ui.action.HideTable;
import com.alvator.qb.ui.action.ShowTable;

import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mouse handling for the left tree: context menus and double-click selection of tables.
 */
public class LeftTreeListener extends MouseAdapter {
	private QBFrame m_Frame;
	private JTree   m_Tree;
	
	public LeftTreeListener(final QBFrame frame, final JTree tree) {
		m_Frame = frame;
		m_Tree  = tree;
		                           
		m_Tree.addMouseListener(this);
	}
	
	/**
	 * If the event results in a popup, the 
	 * popup menu is triggered.
	 *
	 * @param event the mouse event.
	 */
	public void mousePressed(final MouseEvent event) {
		// Selects the node under the cursor first, so the menu or double-click acts on it;
		// clicking empty space clears the selection.
		final TreePath path = m_Tree.getPathForLocation(event.getX(), event.getY());
		m_Tree.setSelectionPath(path);
		
		// Popup triggers come on press on some platforms and on release on others, so both
		// handlers check.
		if(event.isPopupTrigger()) {
			doPopup(event);
		}
		else if(event.getClickCount() == 2) {
			doDoubleClick(event);
		}
	}
	
	/**
	 * If the event results in a popup, the 
	 * popup menu is triggered.
	 *
	 * @param event the mouse event.
	 */
	public void mouseReleased(final MouseEvent event) {
		final TreePath path = m_Tree.getPathForLocation(event.getX(), event.getY());
		m_Tree.setSelectionPath(path);
		
		if(event.isPopupTrigger()) {
			doPopup(event);
		}
	}
	
	// ======================== action handlers
	/**
	 * Processes right clicks or menu button
	 * @param event the mouse event.
	 */
	protected void doPopup(final MouseEvent event) {
		final LeftTreeView model = (LeftTreeView) m_Tree.getModel();
		final TreePath path = m_Tree.getPathForLocation(event.getX(), event.getY());
		
		if(path != null) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			
			// The "Tables" group node has no menu.
			if(node == model.getTablesNode()) {
				return;
			}
			
			final JPopupMenu menu = new JPopupMenu();
			
			if(node == model.getRelationshipsNode()) {
				menu.add(new JMenuItem(new AddLinkDialog(m_Frame)));
			}
			else if(node.getUserObject() instanceof QBTableTreeNode) {
				final QBTable table = ((QBTableTreeNode) node.getUserObject()).getTable();
				
				menu.add(new JMenuItem(new ShowTable(table)));
				menu.add(new JMenuItem(new HideTable(table)));
			}
			else if(node.getUserObject() instanceof QBLinkTreeNode) {
				final QBLink link = ((QBLinkTreeNode) node.getUserObject()).getLink();
				
				menu.add(new JMenuItem(new DeleteLink(m_Frame, link)));
			}
			
			if(menu.getComponentCount() > 0) {
				menu.show(event.getComponent(), event.getX(), event.getY());
			}
		}
	}
	
	/*
	 * Double-clicking a table node selects the table into the model;
	 * if the table is already selected, it beeps instead.
	 */
	public void doDoubleClick(final MouseEvent event) {
		final TreePath path = m_Tree.getPathForLocation(event.getX(), event.getY());
		
		if(path != null) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			final Object userObject = node.getUserObject();
			
			if(userObject instanceof QBTableTreeNode) {
				final QBTable table = ((QBTableTreeNode) userObject).getTable();
				
				// A table that is already selected is not added again.
				if(table.isSelected()) {
					final Toolkit toolkit = Toolkit.getDefaultToolkit();
					toolkit.beep();
				}
				else {
					table.getModel().selectTable(table);
				}
			}
		}
	}
}
