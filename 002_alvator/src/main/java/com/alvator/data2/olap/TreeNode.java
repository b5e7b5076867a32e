package com.alvator.data2.olap;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a cube axis: the records of its parent whose level holds its key. Its children group
 * them on the next level.
 */
public class TreeNode implements IDataSet {
	private final TreeNode m_Parent;
	private final Level m_Level;
	private final Object m_Key;
	private final Index m_Index;
	private final boolean m_ShowTotals;
	private final List<TreeNode> m_Children = new ArrayList<TreeNode>();

	TreeNode(TreeNode parent, Level level, Object key, Index index, boolean showTotals) {
		m_Parent = parent;
		m_Level = level;
		m_Key = key;
		m_Index = index;
		m_ShowTotals = showTotals;
		if (parent != null)
			parent.m_Children.add(this);
	}

	public String getName() {
		return m_Key == null ? "" : String.valueOf(m_Key);
	}

	public TreeNode getParent() {
		return m_Parent;
	}

	public List<TreeNode> getChildren() {
		return m_Children;
	}

	public int getDepth() {
		return m_Parent == null ? 0 : m_Parent.getDepth() + 1;
	}

	public TreeNode[] getPath() {
		TreeNode[] path = new TreeNode[getDepth() + 1];
		for (TreeNode n = this; n != null; n = n.m_Parent)
			path[n.getDepth()] = n;
		return path;
	}

	public boolean isLeaf() {
		return m_Children.isEmpty();
	}

	/** Whether a node with children also shows their totals. */
	public boolean isShowTotals() {
		return m_ShowTotals;
	}

	/** The records of this node (within its parent's). */
	public Index getIndex() {
		return m_Index;
	}

	/** The records of this node's whole path. */
	public Index getTreeIndex() {
		return m_Index;
	}

	public IDataSet getDataSet() {
		return this;
	}

	public Level getLevel() {
		return m_Level;
	}

	public Object getKey() {
		return m_Key;
	}
}
