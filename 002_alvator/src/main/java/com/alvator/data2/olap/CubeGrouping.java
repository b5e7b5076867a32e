/*
 * Builds a tree for one cube axis: the levels of its dimensions are flattened in order, and each
 * node's record positions are split by that level's column value into child nodes, down to the
 * last level. The root is named by the title and keeps totals when asked or when the axis has no
 * levels; nodes above the last level keep totals only when asked, and last-level nodes never do.
 */
package com.alvator.data2.olap;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.grouping.GroupDataSource2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tree of one cube axis: the cube's records grouped on the axis levels, each level's groups in
 * its sort order.
 */
public class CubeGrouping {
	private final Level[] m_Levels;
	private final RootTreeNode m_Root;

	public CubeGrouping(Cube cube, IDimension[] dimensions, String title, boolean keepTotals) {
		List<Level> levels = new ArrayList<Level>();
		for (IDimension d : dimensions)
			for (Level l : d.getLevels())
				levels.add(l);
		m_Levels = levels.toArray(new Level[0]);
		DataRecord[] records = cube.getRecords();
		m_Root = new RootTreeNode(title, records.length, keepTotals || m_Levels.length == 0);
		DataSchema schema = cube.getSchema();
		int[] columns = new int[m_Levels.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = schema.getColumnIndex(m_Levels[i].getName());
			if (columns[i] < 0)
				throw new IllegalStateException("No column " + m_Levels[i].getName());
		}
		build(m_Root, 0, columns, records, keepTotals);
	}

	private void build(TreeNode node, int depth, int[] columns, DataRecord[] records, boolean keepTotals) {
		if (depth >= columns.length)
			return;
		Level level = m_Levels[depth];
		Comparator<Object> order = GroupDataSource2::compare;
		// The TreeMap on GroupDataSource2.compare, reversed for a descending level, orders the
		// children and lets null form its own group, first when ascending; values that compare as
		// equal share one group.
		Map<Object, List<Integer>> groups = new TreeMap<Object, List<Integer>>(level.isDescending() ? order.reversed() : order);
		for (int p : node.getIndex().m_Positions)
			groups.computeIfAbsent(records[p].getData(columns[depth]), k -> new ArrayList<Integer>()).add(p);
		boolean inner = depth + 1 < columns.length;
		for (Map.Entry<Object, List<Integer>> e : groups.entrySet()) {
			int[] positions = e.getValue().stream().mapToInt(Integer::intValue).toArray();
			TreeNode child = new TreeNode(node, level, e.getKey(), new Index(positions), inner && keepTotals);
			build(child, depth + 1, columns, records, keepTotals);
		}
	}

	public RootTreeNode getRoot() {
		return m_Root;
	}

	/** The number of header rows (columns): the levels and the root. */
	public int getDepth() {
		// Example: two levels give three header rows.
		return m_Levels.length + 1;
	}

	public int getLevelCount() {
		return m_Levels.length;
	}

	public Level getLevel(int index) {
		return m_Levels[index];
	}
}
