package com.alvator.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Lays out the components of a TreeModel as a header. Each shown node has a slot: a collapsed node
 * or a leaf one, an expanded node one per slot of its children plus one for its totals when it
 * shows them (before or after its children).
 * <p>
 * HORIZONTAL: the slots run across, each split into one column per measure; each depth is a line,
 * with the measure labels on the last line. VERTICAL: the slots run down, one line each; each
 * depth is a column.
 */
public class TreeLayoutManager implements LayoutManager {
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;

	private final TreeModel m_Model;
	private final int m_Orientation;
	private final boolean m_TotalsAfter;
	private boolean m_Dirty = true;
	private int m_MinimumHeight;
	private final Map<Integer, Integer> m_Forced = new HashMap<Integer, Integer>();

	private final List<Object> m_Slots = new ArrayList<Object>();
	private final Map<Object, int[]> m_Ranges = new HashMap<Object, int[]>();
	private final List<Object> m_Nodes = new ArrayList<Object>();
	private int m_Depth;
	private int m_LineHeight;
	private int[] m_Widths = new int[0];

	private TreeLayoutManager(TreeModel model, int orientation, boolean totalsAfter) {
		m_Model = model;
		m_Orientation = orientation;
		m_TotalsAfter = totalsAfter;
	}

	/** The layout shows every node it reaches; showParents does not change it. */
	public static TreeLayoutManager newInstance(TreeModel model, int orientation, boolean showParents, boolean totalsAfter) {
		return new TreeLayoutManager(model, orientation, totalsAfter);
	}

	public void setDirty(boolean dirty) {
		m_Dirty = dirty;
	}

	public void setMinimumHeight(int height) {
		m_MinimumHeight = height;
		m_Dirty = true;
	}

	public void forceWidth(int column, int width) {
		m_Forced.put(column, width);
		m_Dirty = true;
	}

	/** The lines of a vertical layout. */
	public int getRowCount() {
		ensure();
		return m_Slots.size();
	}

	/** The sheet columns of a horizontal layout, the depth columns of a vertical one. */
	public int getColumnCount() {
		ensure();
		return m_Widths.length;
	}

	public int getColumnWidth(int column) {
		ensure();
		return m_Widths[column];
	}

	private int measures() {
		return m_Orientation == HORIZONTAL ? Math.max(1, m_Model.getMeasureCount()) : 1;
	}

	private void ensure() {
		if (!m_Dirty)
			return;
		m_Slots.clear();
		m_Ranges.clear();
		m_Nodes.clear();
		m_Depth = 0;
		walk(m_Model.getRoot());
		m_LineHeight = m_MinimumHeight;
		for (Object node : m_Nodes)
			m_LineHeight = Math.max(m_LineHeight, m_Model.getComponent(node).getPreferredSize().height);
		if (m_Orientation == HORIZONTAL) {
			int mc = measures();
			m_Widths = new int[m_Slots.size() * mc];
			for (int s = 0; s < m_Slots.size(); s++) {
				List<?> ms = m_Model.getMeasureCount() > 0 ? m_Model.getMeasures(m_Slots.get(s)) : null;
				for (int m = 0; m < mc; m++) {
					int w = ms != null && m < ms.size() ? m_Model.getComponent(ms.get(m)).getPreferredSize().width : 0;
					m_Widths[s * mc + m] = w;
				}
			}
			// A node's label is spread over the columns it spans.
			for (Object node : m_Nodes) {
				int[] r = span(node);
				int cols = (r[1] - r[0]) * mc;
				int need = m_Model.getComponent(node).getPreferredSize().width;
				int have = 0;
				for (int c = r[0] * mc; c < r[1] * mc; c++)
					have += m_Widths[c];
				if (need > have && cols > 0)
					for (int c = r[0] * mc; c < r[1] * mc; c++)
						m_Widths[c] += (need - have + cols - 1) / cols;
			}
		}
		else {
			m_Widths = new int[m_Depth + 1];
			for (Object node : m_Nodes) {
				int d = m_Model.getDepth(node);
				m_Widths[d] = Math.max(m_Widths[d], m_Model.getComponent(node).getPreferredSize().width);
			}
		}
		for (Map.Entry<Integer, Integer> e : m_Forced.entrySet())
			if (e.getKey() < m_Widths.length)
				m_Widths[e.getKey()] = Math.max(m_Widths[e.getKey()], e.getValue());
		m_Dirty = false;
	}

	/** Gives the shown nodes their slots: a range [first, end) of slot positions. */
	private void walk(Object node) {
		m_Nodes.add(node);
		m_Depth = Math.max(m_Depth, m_Model.getDepth(node));
		int first = m_Slots.size();
		if (isOpen(node)) {
			boolean totals = m_Model.isShowTotals(node);
			if (totals && !m_TotalsAfter)
				m_Slots.add(node);
			for (Object child : m_Model.getChildren(node))
				walk(child);
			if (totals && m_TotalsAfter)
				m_Slots.add(node);
		}
		else
			m_Slots.add(node);
		m_Ranges.put(node, new int[] { first, m_Slots.size() });
	}

	private int[] span(Object node) {
		return m_Ranges.get(node);
	}

	private boolean isOpen(Object node) {
		return m_Model.hasChildren(node) && m_Model.isExpanded(node);
	}

	public void layoutContainer(Container target) {
		ensure();
		for (Component c : target.getComponents())
			c.setVisible(false);
		int mc = measures();
		int[] offsets = new int[m_Widths.length + 1];
		for (int i = 0; i < m_Widths.length; i++)
			offsets[i + 1] = offsets[i] + m_Widths[i];
		int h = m_LineHeight;
		for (Object node : m_Nodes) {
			JComponent comp = add(target, m_Model.getComponent(node));
			int[] r = span(node);
			int d = m_Model.getDepth(node);
			boolean open = isOpen(node);
			if (m_Orientation == HORIZONTAL) {
				int lines = open ? 1 : m_Depth - d + 1;
				comp.setBounds(offsets[r[0] * mc], d * h, offsets[r[1] * mc] - offsets[r[0] * mc], lines * h);
			}
			else {
				int end = open ? d + 1 : m_Widths.length;
				comp.setBounds(offsets[d], r[0] * h, offsets[end] - offsets[d], (r[1] - r[0]) * h);
			}
		}
		if (m_Orientation == HORIZONTAL && m_Model.getMeasureCount() > 0) {
			for (int s = 0; s < m_Slots.size(); s++) {
				List<?> ms = m_Model.getMeasures(m_Slots.get(s));
				for (int m = 0; m < ms.size() && m < mc; m++) {
					JComponent comp = add(target, m_Model.getComponent(ms.get(m)));
					int c = s * mc + m;
					comp.setBounds(offsets[c], (m_Depth + 1) * h, m_Widths[c], h);
				}
			}
		}
	}

	private static JComponent add(Container target, JComponent comp) {
		if (comp.getParent() != target)
			target.add(comp);
		comp.setVisible(true);
		return comp;
	}

	public Dimension preferredLayoutSize(Container target) {
		ensure();
		int width = 0;
		for (int w : m_Widths)
			width += w;
		if (m_Orientation == HORIZONTAL)
			return new Dimension(width, (m_Depth + (m_Model.getMeasureCount() > 0 ? 2 : 1)) * m_LineHeight);
		return new Dimension(width, m_Slots.size() * m_LineHeight);
	}

	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}
}
