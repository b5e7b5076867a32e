/*
 * Presents a W3C DOM node and its descendants as a Swing tree model, reading children from the DOM
 * on each call rather than caching them. Listeners are kept in a Vector and notified through the
 * public fire methods, which wrap their arguments in a TreeModelEvent. The double-click and popup
 * hooks that DomTListener calls do nothing here.
 */
package com.alvator.wizard.datasource.xml.tree;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomTreeModel implements TreeModel {
	protected Node m_RootNode;

	public DomTreeModel() {
	}

	public DomTreeModel(Node root) {
		setRoot(root);
	}

	public void setRoot(Node root) {
		m_RootNode = root;
	}

	public synchronized void addTreeModelListener(TreeModelListener listener) {
		m_Listeners.addElement(listener);
	}

	/**
	 * Builds the full child array on each call, so reading all n children of a node this way
	 * copies the child list n times.
	 */
	public Object getChild(Object parent, int index) {
		return getChildNodes(parent)[index];
	}

	public int getChildCount(Object parent) {
		return getChildNodes(parent).length;
	}

	/**
	 * Every DOM child counts, including text and comment nodes, in the DOM's own order.
	 */
	protected Node[] getChildNodes(Object parent) {
		NodeList nl = ((Node)parent).getChildNodes();
		Node[] nodes = new Node[nl.getLength()];
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = nl.item(i);
		return nodes;
	}

	/**
	 * Compares by identity and returns -1 when child is not among parent's children.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		Node[] nodes = getChildNodes(parent);
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i] == child)
				return i;
		return -1;
	}

	public Object getRoot() {
		return m_RootNode;
	}
 
	/**
	 * A node with no DOM children, such as an empty element or a text node, is a leaf.
	 */
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public synchronized void removeTreeModelListener(TreeModelListener listener) {
		m_Listeners.removeElement(listener);
	}
	
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void doDoubleClick(Node node) {
	}

	public JPopupMenu getPopupMenu(Node node) {
		return null;
	}

	/**
	 * Walks parent links up to the topmost ancestor and prepends each node, so for c inside b
	 * inside a the path is [a, b, c]; it reaches past the model root when that root has a parent.
	 */
	public TreePath getTreePath(Node node) {
		Vector v = new Vector();
		for (Node n = node; n != null; n = n.getParentNode())
			v.insertElementAt(n, 0);
		Object[] path = new Object[v.size()];
		v.copyInto(path);
		return new TreePath(path);
	}

	public void fireInsertedEvent(TreePath parentPath, int[] childIndices, 
		Object[] children) 
	{
		fireInsertedEvent(new TreeModelEvent(this, parentPath, childIndices, 
			children));
	}

	public void fireRemovedEvent(TreePath parentPath, int[] childIndices, 
		Object[] children) 
	{
		fireRemovedEvent(new TreeModelEvent(this, parentPath, childIndices, 
			children));
	}

	public void fireChangedEvent(TreePath parentPath, int[] childIndices, 
		Object[] children) 
	{
		fireChangedEvent(new TreeModelEvent(this, parentPath, childIndices, 
			children));
	}

	public void fireInsertedEvent(TreePath parentPath) {
		fireInsertedEvent(new TreeModelEvent(this, parentPath));
	}

	public void fireRemovedEvent(TreePath parentPath) {
		fireRemovedEvent(new TreeModelEvent(this, parentPath));
	}

	public void fireChangedEvent(TreePath parentPath) {
		fireChangedEvent(new TreeModelEvent(this, parentPath));
	}

	public void fireStructureChangedEvent(TreePath parentPath) {
		fireStructureChangedEvent(new TreeModelEvent(this, parentPath));
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	private void fireInsertedEvent(TreeModelEvent e) {
		Enumeration en = m_Listeners.elements();
		while (en.hasMoreElements()) 
			 ((TreeModelListener)en.nextElement()).treeNodesInserted(e);
	}

	private void fireRemovedEvent(TreeModelEvent e) {
		Enumeration en = m_Listeners.elements();
		while (en.hasMoreElements()) 
			((TreeModelListener)en.nextElement()).treeNodesRemoved(e);
	}

	private void fireChangedEvent(TreeModelEvent e) {
		Enumeration en = m_Listeners.elements();
		while (en.hasMoreElements()) 
			((TreeModelListener)en.nextElement()).treeNodesChanged(e);
	}

	private void fireStructureChangedEvent(TreeModelEvent e) {
		Enumeration en = m_Listeners.elements();
		while (en.hasMoreElements()) 
			((TreeModelListener)en.nextElement()).treeStructureChanged(e);
	}

   /**
    * Field initializers run before any constructor body, so this list exists even though it is
    * declared last.
    */
   protected Vector<TreeModelListener> m_Listeners = 
		new Vector<TreeModelListener>();
}
