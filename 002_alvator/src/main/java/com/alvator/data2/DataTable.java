package com.alvator.data2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Records held in memory, with the groups they were pushed in. It is filled as the listener of a
 * push (see build) or made from given records, and is itself a data source of those records.
 */
public class DataTable implements DataListener2, IDataSource {
	private String m_Name;
	private DataSchema m_Schema;
	private final List<DataRecord> m_Records = new ArrayList<DataRecord>();
	private GroupNode m_Root = new GroupNode();
	private GroupNode m_Current = m_Root;
	private Object m_Owner;

	public DataTable(String name, DataSchema schema, DataRecord[] records) {
		m_Name = name;
		m_Schema = schema;
		for (DataRecord r : records)
			m_Records.add(r);
		m_Root.setStop(m_Records.size() - 1);
	}

	protected DataTable(String name) {
		m_Name = name;
	}

	public static DataTable build(IDataSource source) throws DataException {
		return build(new DefaultPushContext(), source);
	}

	/** Pushes the source into a new table. */
	public static DataTable build(PushContext ctx, IDataSource source) throws DataException {
		return build(ctx, source, null);
	}

	/** Pushes the source into a new table that adapts to the owner (e.g. the data source reading it). */
	public static DataTable build(PushContext ctx, IDataSource source, Object owner) throws DataException {
		DataTable table = new DataTable(source.getName());
		table.m_Owner = owner;
		source.pushTo(ctx, table);
		if (table.m_Schema == null)
			table.m_Schema = source.getSchema() != null ? source.getSchema() : new DataSchema();
		return table;
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public String getDescription() {
		return null;
	}

	public String getType() {
		return "Data";
	}

	public List<Parameter> getParameters() {
		return new ArrayList<Parameter>();
	}

	public void pushTo(PushContext ctx, DataListener dl) {
		pushTo(this, ctx, dl);
	}

	public DataSchema getSchema() {
		return m_Schema;
	}

	public int getRecordCount() {
		return m_Records.size();
	}

	public DataRecord getRecord(int index) {
		return m_Records.get(index);
	}

	public DataRecord[] getRecords() {
		return m_Records.toArray(new DataRecord[0]);
	}

	public GroupNode getGroups() {
		return m_Root;
	}

	/** The distinct values of a column, in order of first appearance (null left out). */
	public Object[] getUniqueValues(int col) {
		Set<Object> set = new LinkedHashSet<Object>();
		for (DataRecord r : m_Records) {
			Object v = r.getData(col);
			if (v != null)
				set.add(v);
		}
		return set.toArray();
	}

	/** The number of non-null values of a column within the group. */
	public Number count(GroupNode group, int col) {
		long n = 0;
		for (int i = start(group); i < stop(group); i++) {
			if (m_Records.get(i).getData(col) != null)
				n++;
		}
		return n;
	}

	/** The sum of a numeric column within the group: Long, Double or BigDecimal by the column type. */
	public Number sum(GroupNode group, int col) {
		DataType type = m_Schema.getColumnType(col);
		BigDecimal total = BigDecimal.ZERO;
		for (int i = start(group); i < stop(group); i++) {
			Object v = m_Records.get(i).getData(col);
			if (v instanceof Number)
				total = total.add(new BigDecimal(v.toString()));
		}
		if (type == DataType.LONG)
			return total.longValue();
		if (type == DataType.DECIMAL)
			return total;
		return total.doubleValue();
	}

	/** The average of the non-null values of a column within the group; null when there are none. */
	public Number average(GroupNode group, int col) {
		long n = count(group, col).longValue();
		return n == 0 ? null : Double.valueOf(sum(group, col).doubleValue() / n);
	}

	private int start(GroupNode g) {
		return g == null ? 0 : g.getStart();
	}

	private int stop(GroupNode g) {
		return g == null ? m_Records.size() : Math.min(g.getStop() + 1, m_Records.size());
	}

	// -- listener: fills the table while a source pushes

	public void startData(IDataSource source) {
		if (source != null && source.getSchema() != null)
			m_Schema = source.getSchema();
		m_Records.clear();
		m_Root = m_Current = new GroupNode();
	}

	public boolean processRecord(DataRecord record) {
		if (m_Schema == null)
			m_Schema = record.getSchema();
		m_Records.add(record);
		return true;
	}

	public void endData(IDataSource source) {
		m_Root.setStop(m_Records.size() - 1);
	}

	public void startGroup(DataGroup group) {
		m_Current = new GroupNode(m_Current, group.getName());
		m_Current.setStart(m_Records.size());
	}

	public void endGroup(DataGroup group) {
		m_Current.setStop(m_Records.size() - 1);
		if (m_Current.getParent() != null)
			m_Current = m_Current.getParent();
	}

	public <T> T getAdapter(Class<T> type) {
		if (type.isInstance(this))
			return type.cast(this);
		if (m_Owner != null && type.isInstance(m_Owner))
			return type.cast(m_Owner);
		return null;
	}

	/** The records as a data source. */
	public IDataSource asDataSource() {
		final DataTable table = this;
		return new AbstractDataSource() {
			public String getName() { return m_Name; }
			public String getDescription() { return null; }
			public String getType() { return "Data"; }
			public DataSchema getSchema() { return m_Schema; }
			public void pushTo(PushContext ctx, DataListener dl) { table.pushTo(this, ctx, dl); }
		};
	}

	/** Pushes the records (and groups, to a DataListener2) to the listener on behalf of the source. */
	public void pushTo(IDataSource source, PushContext ctx, DataListener dl) {
		dl.startData(source);
		pushGroup(m_Root, ctx, dl, true);
		dl.endData(source);
	}

	private boolean pushGroup(GroupNode node, PushContext ctx, DataListener dl, boolean root) {
		DataListener2 dl2 = dl instanceof DataListener2 ? (DataListener2) dl : null;
		DataGroup group = root ? null : new DataGroup(node.getName(), node.getDepth());
		if (dl2 != null && group != null)
			dl2.startGroup(group);
		boolean go = true;
		if (node.hasChildren()) {
			int pos = start(node);
			for (GroupNode child : node.getChildList()) {
				for (; go && pos < child.getStart(); pos++)
					go = push(pos, ctx, dl);
				go = go && pushGroup(child, ctx, dl, false);
				pos = Math.max(pos, child.getStop() + 1);
			}
			for (; go && pos < stop(node); pos++)
				go = push(pos, ctx, dl);
		}
		else {
			for (int i = start(node); go && i < stop(node); i++)
				go = push(i, ctx, dl);
		}
		if (dl2 != null && group != null)
			dl2.endGroup(group);
		return go;
	}

	private boolean push(int i, PushContext ctx, DataListener dl) {
		if (ctx != null && ctx.isAborted())
			return false;
		return dl.processRecord(m_Records.get(i));
	}
}
