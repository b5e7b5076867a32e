package com.alvator.glint;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/** Turns the bookmarks (tick) of an Eye into a tree model whose nodes hold TOC objects. */
public final class TickReader
{
	public static TreeModel buildTreeModel(TOC tick)
	{
		if (tick == null)
		{
			return null;
		}
		return new DefaultTreeModel(build(tick));
	}

	private static DefaultMutableTreeNode build(TOC toc)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(toc);
		for (TOC child : toc.getChildren())
		{
			node.add(build(child));
		}
		return node;
	}

	private TickReader()
	{
	}
}
