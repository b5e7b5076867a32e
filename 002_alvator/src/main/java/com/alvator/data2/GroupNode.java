package com.alvator.data2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of records in a table: the row range [start, stop] it covers (stop is the last row, as
 * the table model and the DOCX engine read it), its parent group and
 * its sub-groups. The root (no name) covers every row.
 */
public class GroupNode {
	private final GroupNode m_Parent;
	private final String m_Name;
	private final List<GroupNode> m_Children = new ArrayList<GroupNode>();
	private int m_Start;
	private int m_Stop;

	public GroupNode() {
		this(null, null);
	}

	/** A group inside the parent; it is added to the parent's children. */
	public GroupNode(GroupNode parent, String name) {
		m_Parent = parent;
		m_Name = name;
		if (parent != null)
			parent.m_Children.add(this);
	}

	public String getName() {
		return m_Name;
	}

	public GroupNode getParent() {
		return m_Parent;
	}

	public int getStart() {
		return m_Start;
	}

	public void setStart(int start) {
		m_Start = start;
	}

	public int getStop() {
		return m_Stop;
	}

	public void setStop(int stop) {
		m_Stop = stop;
	}

	public boolean hasChildren() {
		return !m_Children.isEmpty();
	}

	public List<GroupNode> getChildList() {
		return m_Children;
	}

	public Iterator<GroupNode> getChildIterator() {
		return m_Children.iterator();
	}

	public int getDepth() {
		return m_Parent == null ? 0 : m_Parent.getDepth() + 1;
	}

	public String toString() {
		return m_Name + "[" + m_Start + "," + m_Stop + ")";
	}
}
