package com.alvator.tree;

import java.util.List;

import javax.swing.JComponent;

/**
 * A tree whose nodes are shown as components, laid out by TreeLayoutManager. A node may carry
 * measure nodes, shown under its slot.
 */
public interface TreeModel {
	public Object getRoot();

	public List<?> getChildren(Object node);

	public boolean hasChildren(Object node);

	public boolean isExpanded(Object node);

	/** Whether the node has a slot of its own besides its children's. */
	public boolean isShowTotals(Object node);

	public int getDepth(Object node);

	public JComponent getComponent(Object node);

	public int getMeasureCount();

	public List<?> getMeasures(Object node);
}
