package com.alvator.data2.grouping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.PushContext;

/**
 * The records of a table, sorted and pushed in nested groups: one level per group definition, in
 * the order they were added. A group holds the consecutive records with equal values of its field
 * and is named after that value. A field the schema lacks does not group.
 */
public class GroupDataSource2 extends AbstractDataSource {
	private final String m_Name;
	private final DataTable m_Table;
	private final List<GroupDefinition> m_Groups = new ArrayList<GroupDefinition>();

	public GroupDataSource2(String name, DataTable table) {
		m_Name = name;
		m_Table = table;
	}

	/** Adds a grouping level inside the existing ones. */
	public void group(GroupDefinition definition) {
		m_Groups.add(definition);
	}

	public String getName() {
		return m_Name;
	}

	public String getDescription() {
		return null;
	}

	public String getType() {
		return "Group";
	}

	public DataSchema getSchema() {
		return m_Table.getSchema();
	}

	public void pushTo(PushContext ctx, DataListener dl) {
		DataSchema schema = getSchema();
		List<Integer> cols = new ArrayList<Integer>();
		Comparator<DataRecord> order = (a, b) -> 0;
		for (GroupDefinition g : m_Groups) {
			int col = schema.getColumnIndex(g.getField());
			if (col < 0)
				continue;
			cols.add(col);
			Comparator<DataRecord> level = Comparator.comparing((DataRecord r) -> r.getData(col), GroupDataSource2::compare);
			order = order.thenComparing(g.isDescending() ? level.reversed() : level);
		}
		List<DataRecord> records = new ArrayList<DataRecord>(Arrays.asList(m_Table.getRecords()));
		records.sort(order);

		dl.startData(this);
		push(records, 0, records.size(), cols, 0, ctx, dl);
		dl.endData(this);
	}

	/** Pushes records [from, to) as the groups of level depth and below. */
	private boolean push(List<DataRecord> records, int from, int to, List<Integer> cols, int depth, PushContext ctx, DataListener dl) {
		if (depth == cols.size()) {
			for (int i = from; i < to; i++) {
				if (ctx != null && ctx.isAborted())
					return false;
				if (!dl.processRecord(records.get(i)))
					return false;
			}
			return true;
		}
		DataListener2 dl2 = dl instanceof DataListener2 ? (DataListener2) dl : null;
		int col = cols.get(depth);
		int start = from;
		while (start < to) {
			Object value = records.get(start).getData(col);
			int end = start + 1;
			while (end < to && Objects.equals(value, records.get(end).getData(col)))
				end++;
			DataGroup group = new DataGroup(String.valueOf(value), depth + 1);
			if (dl2 != null)
				dl2.startGroup(group);
			boolean go = push(records, start, end, cols, depth + 1, ctx, dl);
			if (dl2 != null)
				dl2.endGroup(group);
			if (!go)
				return false;
			start = end;
		}
		return true;
	}

	/** The order of group values: null first, then values of one class in their natural order, else as text. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Comparable && a.getClass().isInstance(b))
			return ((Comparable) a).compareTo(b);
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
