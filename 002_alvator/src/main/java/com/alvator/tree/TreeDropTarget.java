/*
 * Tracks a drag over a JTree: each drag enter, drag move and drop stores the pointer position and
 * classifies it against the nearest row, and subclasses read both through the protected getters.
 */
package com.alvator.tree;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;

/**
 * A drop target on a tree that remembers where the pointer last was and whether it was in the
 * upper part of a row (INSERT_BEFORE), its middle (INSERT_INTO) or its lower part (INSERT_AFTER).
 */
public class TreeDropTarget implements DropTargetListener
{
	public static final int INSERT_BEFORE = 0;
	public static final int INSERT_INTO = 1;
	public static final int INSERT_AFTER = 2;

	public TreeDropTarget(JTree tree)
	{
		m_Tree = tree;
	}

	protected Point getMostRecentDragLocation()
	{
		return m_MostRecentDragLocation;
	}

	protected int getMostRecentInsert()
	{
		return m_MostRecentInsert;
	}

	protected void track(Point p)
	{
		m_MostRecentDragLocation = p;
		int row = m_Tree.getClosestRowForLocation(p.x, p.y);
		// A negative row means there is no row to compare with, as in an empty tree.
		Rectangle bounds = row < 0 ? null : m_Tree.getRowBounds(row);
		if (bounds == null || bounds.height == 0) {
			m_MostRecentInsert = INSERT_INTO;
			return;
		}
		int offset = p.y - bounds.y;
		// The row height is split into quarters. With a height of 16, offsets 0-3 give
		// INSERT_BEFORE, 12 and up give INSERT_AFTER, and 4-11 give INSERT_INTO. A pointer beyond
		// the closest row's edge gives a negative or large offset, and so before or after.
		if (offset < bounds.height / 4)
			m_MostRecentInsert = INSERT_BEFORE;
		else if (offset >= bounds.height - bounds.height / 4)
			m_MostRecentInsert = INSERT_AFTER;
		else
			m_MostRecentInsert = INSERT_INTO;
	}

	@Override
	public void dragEnter(DropTargetDragEvent event)
	{
		track(event.getLocation());
	}

	@Override
	public void dragOver(DropTargetDragEvent event)
	{
		track(event.getLocation());
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent event)
	{
	}

	@Override
	public void dragExit(DropTargetEvent event)
	{
	}

	@Override
	public void drop(DropTargetDropEvent event)
	{
		// Refreshed on drop, so subclasses see the final position.
		track(event.getLocation());
	}

	protected JTree m_Tree;
	private Point m_MostRecentDragLocation = new Point();
	private int m_MostRecentInsert = INSERT_INTO;
}
