/*
 * Builds the data sources that stand for the nodes of a composite flow: data source, join, sort,
 * derivative, concatenation, parameters and column discard. Each Flow holds the sources of the
 * nodes before it and, when pushed, pushes them in turn, mostly through a Project listener that
 * rebuilds every record in the node's own schema with map and project. Join, Sort and intersecting
 * Concat first read an input whole into a DataTable, while the others pass records on as they
 * come. A node's schema is worked out again from its inputs' schemas on each getSchema call, and
 * pushTo calls getSchema itself, so a node's records always match what getSchema reports at that
 * moment.
 */
package com.alvator.data2.datasource.composite;

import com.alvator.canvas.graph.Node;
import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.RecordScope;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.BaseDataSource;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.DerivativeGO;
import com.alvator.ensemble.canvas.DerivedNode;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.JoinGO;
import com.alvator.ensemble.canvas.JoinNode;
import com.alvator.ensemble.canvas.ParameterNode;
import com.alvator.ensemble.canvas.SortGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data sources of the flow nodes a composite data source runs. Each reads the sources of the
 * nodes before it when it is pushed.
 */
public final class FlowSources {
	/**
	 * Only nested types and static helpers live here, so the class has no instances.
	 */
	private FlowSources() {
	}

	/** Base of the node sources: a name, a kind, and the parameters of what it reads. */
	abstract static class Flow extends AbstractDataSource {
		protected final String m_Name;
		/**
		 * Join reads index 0 as primary and 1 as secondary, Concat reads all of them, and the
		 * other nodes read only index 0.
		 */
		protected final IDataSource[] m_Inputs;

		Flow(String name, IDataSource... inputs) {
			m_Name = name;
			m_Inputs = inputs;
		}

		public String getName() {
			return m_Name;
		}

		public String getDescription() {
			return null;
		}

		public String getType() {
			// The simple class name, e.g. "Join" or "Sort".
			return getClass().getSimpleName();
		}

		public List<Parameter> getParameters() {
			// Gathers the parameters of every input, in input order; how two parameters of one
			// name are merged is up to ArgumentMap.
			ArgumentMap map = new ArgumentMap();
			for (IDataSource in : m_Inputs)
				for (Parameter p : in.getParameters())
					map.addParameter(p);
			return map.getParameters();
		}
	}

	/** Passes the records of a source to a listener, each cut to the columns of another schema. */
	static class Project implements DataListener2 {
		private final IDataSource m_Source;
		private final DataSchema m_Schema;
		private final DataListener m_Listener;
		/**
		 * Built from the first record's schema and reused for the rest of the push, so all records
		 * of one push must share a schema.
		 */
		private int[] m_Map;

		Project(IDataSource source, DataSchema schema, DataListener listener) {
			m_Source = source;
			m_Schema = schema;
			m_Listener = listener;
		}

		public void startData(IDataSource source) {
			// Reports the flow node, not the upstream source, as the source, so the downstream
			// listener sees this node starting and ending.
			m_Listener.startData(m_Source);
		}

		public boolean processRecord(DataRecord record) {
			if (m_Map == null)
				m_Map = map(record.getSchema(), m_Schema);
			// Columns of m_Schema that the incoming record lacks come out null.
			return m_Listener.processRecord(new DataRecord(m_Schema, project(record, m_Map)));
		}

		public void endData(IDataSource source) {
			m_Listener.endData(m_Source);
		}

		public void startGroup(DataGroup group) {
			// Group events only reach listeners that can take them; a plain DataListener just gets
			// the records.
			if (m_Listener instanceof DataListener2)
				((DataListener2) m_Listener).startGroup(group);
		}

		public void endGroup(DataGroup group) {
			if (m_Listener instanceof DataListener2)
				((DataListener2) m_Listener).endGroup(group);
		}

		public <T> T getAdapter(Class<T> type) {
			return m_Listener instanceof DataListener2 ? ((DataListener2) m_Listener).getAdapter(type) : null;
		}
	}

	/** For each column of the target, its index in the source (-1 when missing). */
	static int[] map(DataSchema from, DataSchema to) {
		// Matches by column name, e.g. from [A, B, C] to [C, X] gives [2, -1].
		int[] map = new int[to.getColumnCount()];
		for (int i = 0; i < map.length; i++)
			map[i] = from.getColumnIndex(to.getColumnName(i));
		return map;
	}

	static Object[] project(DataRecord record, int[] map) {
		Object[] data = new Object[map.length];
		// A -1 in the map gives null, so a missing column never fails.
		for (int i = 0; i < map.length; i++)
			data[i] = map[i] < 0 ? null : record.getData(map[i]);
		return data;
	}

	static DataSchema discard(DataSchema schema, Node node, String key) {
		// A copy of the schema without the names listed under the key for this node.
		SchemaBuilder sb = new SchemaBuilder(schema);
		for (String name : GOUtil.getDiscardSet(node, key))
			sb.discard(name);
		return sb.getSchema();
	}

	// -- data source node

	/** Reads the node's data source with the values of its parameter nodes, less the discarded columns. */
	static class Source extends Flow {
		private final DataSourceGO m_GO;

		Source(String name, DataSourceGO go) {
			super(name);
			m_GO = go;
		}

		private IDataSource source() {
			IDataSource ds = m_GO.getDataSource();
			// Thrown as an unchecked error naming the configured source, so even getSchema fails
			// when the node's data source can't be found.
			if (ds == null)
				throw new IllegalStateException("Can't find data source " + m_GO.getUserProperty("DataSource") + " of " + m_Name);
			return ds;
		}

		public DataSchema getSchema() {
			return discard(source().getSchema(), m_GO, "DataSource_Discard");
		}

		/**
		 * Overrides Flow's version because this node has no inputs: its parameters come from the
		 * node, plus any that extractParameters finds inside each parameter node's value.
		 */
		public List<Parameter> getParameters() {
			ArgumentMap map = new ArgumentMap();
			m_GO.buildParameters(map);
			for (int i = 0; i < m_GO.getParameterCount(); i++)
				map.extractParameters(m_GO.getParameter(i).getValue());
			return map.getParameters();
		}

		public void pushTo(PushContext ctx, DataListener dl) throws DataException {
			IDataSource ds = source();
			// Parameter values go onto a copy of the context, each with its ${...} filled from the
			// outer context ctx, not from the copy.
			PushContext c = ctx.copy();
			for (int i = 0; i < m_GO.getParameterCount(); i++) {
				ParameterNode p = m_GO.getParameter(i);
				c.setParameter(p.getName(), BaseDataSource.substitute(p.getValue(), ctx));
			}
			// Abortable ends the push when the outer context is aborted, and Project cuts each
			// record to the schema left after discarding.
			ds.pushTo(c, new Project(this, getSchema(), new Abortable(ctx, dl)));
		}
	}

	/** Stops the push when the outer context is aborted. */
	static class Abortable extends Project {
		private final PushContext m_Context;
		private final DataListener m_Listener;

		Abortable(PushContext ctx, DataListener dl) {
			// Project's source and schema stay null; that is workable only because startData,
			// processRecord and endData are overridden and never touch them, while group events
			// and getAdapter still pass through Project to dl.
			super(null, null, dl);
			m_Context = ctx;
			m_Listener = dl;
		}

		public void startData(IDataSource source) {
			m_Listener.startData(source);
		}

		public boolean processRecord(DataRecord record) {
			// Returning false makes the upstream source stop sending.
			return !m_Context.isAborted() && m_Listener.processRecord(record);
		}

		public void endData(IDataSource source) {
			m_Listener.endData(source);
		}
	}

	// -- join

	/**
	 * Joins each primary record to the secondary records whose join columns have the same values
	 * (or to all of them when crossed). Options: what to do with a primary record that has no
	 * secondary one (Keep with empty values, or Discard) and with one that has several (Keep the
	 * first, Repeat the primary for each, or Discard it).
	 */
	static class Join extends Flow {
		private final JoinGO m_GO;

		Join(String name, JoinGO go, IDataSource primary, IDataSource secondary) {
			super(name, primary, secondary);
			m_GO = go;
		}

		private String prefix(String key) {
			String p = m_GO.getUserProperty(key);
			// An unset prefix is empty, so column names then pass through unchanged.
			return p == null ? "" : p.trim();
		}

		private DataSchema primary() {
			return discard(m_Inputs[0].getSchema(), m_GO, "Join_PrimaryDiscard");
		}

		private DataSchema secondary() {
			return discard(m_Inputs[1].getSchema(), m_GO, "Join_SecondaryDiscard");
		}

		public DataSchema getSchema() {
			DataSchema p = primary();
			DataSchema s = secondary();
			// Primary columns come first, each with the primary prefix; a secondary column is
			// added only when its prefixed name is still free, so on a clash the primary column
			// wins.
			SchemaBuilder sb = new SchemaBuilder(p.isCaseSensitive());
			String pp = prefix("Join_PrimaryPrefix");
			String sp = prefix("Join_SecondaryPrefix");
			for (int i = 0; i < p.getColumnCount(); i++)
				sb.add(pp + p.getColumnName(i), p.getColumnType(i), p.getAttributes(i));
			for (int i = 0; i < s.getColumnCount(); i++) {
				if (!sb.contains(sp + s.getColumnName(i)))
					sb.add(sp + s.getColumnName(i), s.getColumnType(i), s.getAttributes(i));
			}
			DataSchema schema = sb.getSchema();
			schema.setFormats(p);
			return schema;
		}

		private static List<String> key(DataRecord r, int[] cols) {
			List<String> key = new ArrayList<String>(cols.length);
			for (int c : cols)
				key.add(c < 0 || r.getData(c) == null ? null : r.getData(c).toString());
			return key;
		}

		public void pushTo(PushContext ctx, DataListener dl) throws DataException {
			// The secondary input is read whole before the primary is pushed, so memory grows with
			// the secondary's size.
			DataTable second = DataTable.build(ctx, m_Inputs[1]);
			DataSchema ps = m_Inputs[0].getSchema();
			DataSchema ss = second.getSchema();
			int n = m_GO.getJoinCount();
			int[] pcols = new int[n];
			int[] scols = new int[n];
			for (int i = 0; i < n; i++) {
				JoinNode j = m_GO.getJoin(i);
				// Join columns are looked up in the schemas before discarding, so a join can use a
				// column that is dropped from the output.
				pcols[i] = ps.getColumnIndex(j.getPrimary());
				scols[i] = ss.getColumnIndex(j.getSecondary());
				if (pcols[i] < 0 || scols[i] < 0)
					throw new DataException("Join " + m_Name + ": no column " + (pcols[i] < 0 ? j.getPrimary() : j.getSecondary()));
			}
			boolean crossed = m_GO.isUserProperty("Join_Crossed");
			Map<List<String>, List<DataRecord>> index = new HashMap<List<String>, List<DataRecord>>();
			for (DataRecord r : second.getRecords())
				index.computeIfAbsent(crossed ? new ArrayList<String>() : key(r, scols), k -> new ArrayList<DataRecord>()).add(r);
			boolean discardZero = "Discard".equals(m_GO.getUserProperty("Join_ZeroSecondary"));
			String multiple = m_GO.getUserProperty("Join_MultipleSecondary");

			DataSchema schema = getSchema();
			DataSchema p = primary();
			DataSchema s = secondary();
			String pp = prefix("Join_PrimaryPrefix");
			String sp = prefix("Join_SecondaryPrefix");
			int[] pmap = new int[schema.getColumnCount()];
			int[] smap = new int[schema.getColumnCount()];
			// For each output column, pmap holds its index in the raw primary record when it is a
			// prefixed primary column that survived discarding, and otherwise smap holds its index
			// in the secondary; e.g. with prefix "P_", output "P_ID" maps to primary "ID".
			for (int i = 0; i < pmap.length; i++) {
				String col = schema.getColumnName(i);
				pmap[i] = col.startsWith(pp) && p.getColumnIndex(col.substring(pp.length())) >= 0
					? ps.getColumnIndex(col.substring(pp.length())) : -1;
				smap[i] = pmap[i] < 0 && col.startsWith(sp) && s.getColumnIndex(col.substring(sp.length())) >= 0
					? ss.getColumnIndex(col.substring(sp.length())) : -1;
			}
			m_Inputs[0].pushTo(ctx, new Project(this, schema, dl) {
				public boolean processRecord(DataRecord record) {
					List<DataRecord> matches = index.get(crossed ? new ArrayList<String>() : key(record, pcols));
					// No match: with Discard the record is skipped but true is returned so the
					// push goes on; otherwise it is sent with all secondary columns null.
					if (matches == null || matches.isEmpty())
						return discardZero || dl.processRecord(joined(record, null));
					// More than one match under Discard drops the primary record entirely and
					// continues.
					if (matches.size() > 1 && "Discard".equals(multiple))
						return true;
					boolean go = true;
					for (int i = 0; go && i < matches.size(); i++) {
						go = dl.processRecord(joined(record, matches.get(i)));
						// Without Repeat only the first match is joined; a crossed join always
						// sends one record per secondary record.
						if (!"Repeat".equals(multiple) && !crossed)
							break;
					}
					return go;
				}

				private DataRecord joined(DataRecord primary, DataRecord secondary) {
					Object[] data = new Object[pmap.length];
					for (int i = 0; i < data.length; i++) {
						if (pmap[i] >= 0)
							data[i] = primary.getData(pmap[i]);
						else if (smap[i] >= 0 && secondary != null)
							data[i] = secondary.getData(smap[i]);
					}
					return new DataRecord(schema, data);
				}
			});
		}
	}

	// -- sort

	/**
	 * Sorts the records on the node's sort keys and pushes them in groups for the keys that group.
	 * The extract expression ("Top 10% Level 2", "Bottom 5 Level 0") keeps the first (or last)
	 * groups of a level within each group above it; level 0 means the records themselves.
	 */
	public static class Sort extends Flow {
		/**
		 * E.g. "Top 10% Level 2" gives groups Top, 10, "%" and 2; an empty group 3 means a count
		 * rather than a percent.
		 */
		private static final Pattern EXTRACT = Pattern.compile("\\s*(Top|Bottom)\\s+(\\d+)\\s*(%?)\\s+Level\\s+(\\d+)\\s*", Pattern.CASE_INSENSITIVE);

		private final SortGO m_GO;

		public Sort(String name, SortGO go, IDataSource input) {
			super(name, input);
			m_GO = go;
		}

		public DataSchema getSchema() {
			return m_Inputs[0].getSchema();
		}

		public void pushTo(PushContext ctx, DataListener dl) throws DataException {
			DataTable table = DataTable.build(ctx, m_Inputs[0]);
			DataSchema schema = table.getSchema();
			// Starts with every record equal, so each thenComparing adds the next sort key in node
			// order.
			Comparator<DataRecord> order = (a, b) -> 0;
			List<Integer> groups = new ArrayList<Integer>();
			for (int i = 0; i < m_GO.getSortCount(); i++) {
				SortNode node = m_GO.getSort(i);
				int col = schema.getColumnIndex(node.getName());
				if (col < 0)
					throw new DataException("Sort " + m_Name + ": no column " + node.getName());
				String sort = node.getSortOrder() == null ? "None" : node.getSortOrder();
				if (!sort.equals("None")) {
					// Orders ending in "Lexicographic" compare values as strings; orders starting
					// with "Descending" reverse the comparator.
					boolean lex = sort.endsWith("Lexicographic");
					Comparator<DataRecord> c = (a, b) -> compare(a.getData(col), b.getData(col), lex);
					order = order.thenComparing(sort.startsWith("Descending") ? c.reversed() : c);
				}
				String groupOn = node.getGroupOn();
				if (groupOn != null && groupOn.length() > 0 && !groupOn.equals("None"))
					groups.add(groupOn.equals("All") ? -1 : col);
			}
			List<DataRecord> records = new ArrayList<DataRecord>(Arrays.asList(table.getRecords()));
			// The copy is needed because records are sorted in place; List.sort is stable, so
			// equal records keep the table's order.
			records.sort(order);
			Matcher m = m_GO.getExtractValue() == null ? null : EXTRACT.matcher(m_GO.getExtractValue());
			if (m != null && !m.matches())
				throw new DataException("Sort " + m_Name + ": can't read extract " + m_GO.getExtractValue());
			// With no extract the level is -1, which never equals a depth, so nothing is cut.
			int level = m == null ? -1 : Integer.parseInt(m.group(4));
			if (level == 0)
				records = extract(records, m);
			// The only startData/endData pair comes from here, since push sends just records and
			// group events.
			dl.startData(this);
			push(records, groups, 0, level, m, ctx, dl);
			dl.endData(this);
		}

		private static <T> List<T> extract(List<T> list, Matcher m) {
			int n = Integer.parseInt(m.group(2));
			if (m.group(3).length() > 0)
				n = (int) Math.ceil(list.size() * n / 100.0);
			n = Math.min(n, list.size());
			// Both results are subList views of the list passed in.
			return m.group(1).equalsIgnoreCase("Top") ? list.subList(0, n) : list.subList(list.size() - n, list.size());
		}

		private boolean push(List<DataRecord> records, List<Integer> groups, int depth, int level, Matcher m, PushContext ctx, DataListener dl) {
			// At the deepest grouping level the records themselves are sent, stopping on abort or
			// when the listener returns false.
			if (depth == groups.size()) {
				for (DataRecord r : records) {
					if (ctx.isAborted() || !dl.processRecord(r))
						return false;
				}
				return true;
			}
			int col = groups.get(depth);
			List<List<DataRecord>> split = new ArrayList<List<DataRecord>>();
			for (DataRecord r : records) {
				// Only neighbouring records with equal values share a group, so a group key that
				// isn't also sorted can split, e.g. A, A, B, A gives [A, A], [B], [A].
				if (split.isEmpty() || (col >= 0 && !Objects.equals(split.get(split.size() - 1).get(0).getData(col), r.getData(col))))
					split.add(new ArrayList<DataRecord>());
				split.get(split.size() - 1).add(r);
			}
			// The extract applies at its level within each parent group, e.g. "Top 2 Level 2"
			// keeps the first two level-2 groups inside every level-1 group; a level above the
			// number of grouping keys never cuts.
			if (level == depth + 1)
				split = extract(split, m);
			DataListener2 dl2 = dl instanceof DataListener2 ? (DataListener2) dl : null;
			for (List<DataRecord> g : split) {
				DataGroup group = new DataGroup(col < 0 ? "All" : String.valueOf(g.get(0).getData(col)), depth + 1);
				if (dl2 != null)
					dl2.startGroup(group);
				boolean go = push(g, groups, depth + 1, level, m, ctx, dl);
				// endGroup is still sent for a group whose push stopped, before the stop passes
				// upward.
				if (dl2 != null)
					dl2.endGroup(group);
				if (!go)
					return false;
			}
			return true;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		static int compare(Object a, Object b, boolean lex) {
			if (a == null || b == null)
				return a == null ? (b == null ? 0 : -1) : 1;
			if (!lex && a instanceof Comparable && a.getClass().isInstance(b))
				return ((Comparable) a).compareTo(b);
			if (!lex && a instanceof Number && b instanceof Number)
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			return String.valueOf(a).compareTo(String.valueOf(b));
		}
	}

	// -- derivative

	/** Adds the derived columns, each the value of its JavaScript expression over the record. */
	static class Derivative extends Flow {
		private final DerivativeGO m_GO;

		Derivative(String name, DerivativeGO go, IDataSource input) {
			super(name, input);
			m_GO = go;
		}

		public DataSchema getSchema() {
			SchemaBuilder sb = new SchemaBuilder(discard(m_Inputs[0].getSchema(), m_GO, "Derivative_Discard"));
			for (int i = 0; i < m_GO.getDerivativeCount(); i++) {
				DerivedNode node = m_GO.getDerivative(i);
				// A derived column whose name is already in the input is not added again; its
				// computed value overwrites that column instead.
				if (!sb.contains(node.getName()))
					sb.add(node.getName(), node.getType(), node.getAttributes());
			}
			return sb.getSchema();
		}

		public void pushTo(PushContext ctx, DataListener dl) throws DataException {
			DataSchema schema = getSchema();
			int n = m_GO.getDerivativeCount();
			int[] cols = new int[n];
			for (int i = 0; i < n; i++)
				cols[i] = schema.getColumnIndex(m_GO.getDerivative(i).getName());
			JavaScriptEngine engine = JavaScriptEngine.getInstance();
			RecordScope scope = new RecordScope(schema);
			// The record scope stays pushed for the whole push and is popped in finally, even when
			// the push throws.
			engine.pushScope(scope);
			try {
				m_Inputs[0].pushTo(ctx, new Project(this, schema, dl) {
					public boolean processRecord(DataRecord record) {
						// The map is rebuilt for each record; derived columns not in the input
						// start null, so an expression reading them sees null unless it runs after
						// they are set.
						DataRecord out = new DataRecord(schema, project(record, map(record.getSchema(), schema)));
						scope.setData(out.getData());
						for (int i = 0; i < n; i++) {
							DerivedNode node = m_GO.getDerivative(i);
							// Expressions run in node order, each named after the node and column
							// so script errors point to it.
							out.setData(cols[i], evaluate(engine, m_Name + "." + node.getName(), node.getValue(), node.getType()));
						}
						return dl.processRecord(out);
					}
				});
			}
			finally {
				engine.popScope();
			}
		}
	}

	/** The value of the expression as the type; an empty expression gives null. */
	static Object evaluate(JavaScriptEngine engine, String name, String expr, DataType type) {
		if (expr == null || expr.trim().length() == 0)
			return null;
		try {
			Object v = engine.evaluate(name, expr);
			if (v instanceof org.mozilla.javascript.Undefined)
				return null;
			if (v instanceof CharSequence)
				v = v.toString();
			return type == null ? v : type.cast(v);
		}
		catch (ScriptException ex) {
			// Rethrown unchecked because processRecord can't throw checked exceptions.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	// -- concatenation

	/**
	 * The records of each input in turn (Union), or those of the first input whose values are
	 * also found in every other one (Intersection).
	 */
	static class Concat extends Flow {
		private final boolean m_Intersection;

		Concat(String name, List<IDataSource> inputs, boolean intersection) {
			super(name, inputs.toArray(new IDataSource[0]));
			m_Intersection = intersection;
		}

		public DataSchema getSchema() {
			SchemaBuilder sb = new SchemaBuilder(m_Inputs[0].getSchema());
			// An intersection keeps only the first input's columns; a union adds the columns of
			// every other input, which come out null for records of inputs that lack them.
			if (!m_Intersection) {
				for (int i = 1; i < m_Inputs.length; i++)
					sb.union(m_Inputs[i].getSchema());
			}
			return sb.getSchema();
		}

		public void pushTo(PushContext ctx, DataListener dl) throws DataException {
			DataSchema schema = getSchema();
			List<Set<List<Object>>> others = new ArrayList<Set<List<Object>>>();
			if (m_Intersection) {
				for (int i = 1; i < m_Inputs.length; i++) {
					Set<List<Object>> set = new HashSet<List<Object>>();
					DataTable t = DataTable.build(ctx, m_Inputs[i]);
					int[] map = map(t.getSchema(), schema);
					for (DataRecord r : t.getRecords())
						set.add(Arrays.asList(project(r, map)));
					others.add(set);
				}
			}
			dl.startData(this);
			// Held in an array so the inner listener can clear it, which stops later inputs from
			// being pushed once the downstream listener refuses a record.
			boolean[] go = { true };
			// An intersection pushes only the first input; with a single input there are no sets
			// to check, so all of its records pass.
			for (int i = 0; go[0] && i < (m_Intersection ? 1 : m_Inputs.length); i++) {
				m_Inputs[i].pushTo(ctx, new Project(this, schema, dl) {
					// The per-input start and end are swallowed so that downstream sees one
					// startData/endData pair around every input.
					public void startData(IDataSource source) {
					}

					public void endData(IDataSource source) {
					}

					public boolean processRecord(DataRecord record) {
						Object[] data = project(record, map(record.getSchema(), schema));
						for (Set<List<Object>> set : others)
							if (!set.contains(Arrays.asList(data)))
								return true;
						return go[0] = dl.processRecord(new DataRecord(schema, data));
					}
				});
			}
			dl.endData(this);
		}
	}

	// -- parameters

	/**
	 * Passes its records and sets the push's parameters to the values of the first record (of each
	 * record in turn when iterating), named after the columns.
	 */
	static class Parameters extends Flow {
		private final boolean m_Iterate;

		Parameters(String name, IDataSource input, boolean iterate) {
			super(name, input);
			m_Iterate = iterate;
		}

		public DataSchema getSchema() {
			return m_Inputs[0].getSchema();
		}

		public void pushTo(PushContext ctx, DataListener dl) throws DataException {
			DataSchema schema = getSchema();
			// Held in an array so the inner listener can clear it after the first record.
			boolean[] first = { true };
			m_Inputs[0].pushTo(ctx, new Project(this, schema, dl) {
				public boolean processRecord(DataRecord record) {
					if (first[0] || m_Iterate) {
						Map<String, Object> values = new LinkedHashMap<String, Object>();
						for (int i = 0; i < record.getSchema().getColumnCount(); i++)
							values.put(record.getSchema().getColumnName(i),
								record.getSchema().format(record.getSchema().getColumnType(i), record.getData(i)));
						// Values, formatted as their column types, go onto the shared outer
						// context, so sources pushed later with that context see them.
						ctx.setParameters(values);
						first[0] = false;
					}
					// Project then passes the record on in the input's own schema.
					return super.processRecord(record);
				}
			});
		}
	}

	// -- result, data stores, sub-flow output

	/** Its input less the columns listed under a key, in the order listed under another (if any). */
	static class Discard extends Flow {
		private final InOutGO m_Node;
		private final String m_DiscardKey;
		private final String m_OrderKey;

		Discard(String name, InOutGO node, IDataSource input, String discardKey, String orderKey) {
			super(name, input);
			m_Node = node;
			m_DiscardKey = discardKey;
			m_OrderKey = orderKey;
		}

		public DataSchema getSchema() {
			DataSchema schema = discard(m_Inputs[0].getSchema(), m_Node, m_DiscardKey);
			// Listed columns come first in listed order, names not found are skipped, and the rest
			// follow in their old order; e.g. columns A, B, C with order [C, X, A] give C, A, B.
			List<String> order = m_OrderKey == null ? new ArrayList<String>() : GOUtil.getOrderList(m_Node, m_OrderKey);
			if (order.isEmpty())
				return schema;
			SchemaBuilder sb = new SchemaBuilder(schema.isCaseSensitive());
			for (String name : order) {
				int i = schema.getColumnIndex(name);
				if (i >= 0)
					sb.add(schema.getColumnName(i), schema.getColumnType(i), schema.getAttributes(i));
			}
			for (int i = 0; i < schema.getColumnCount(); i++) {
				if (!sb.contains(schema.getColumnName(i)))
					sb.add(schema.getColumnName(i), schema.getColumnType(i), schema.getAttributes(i));
			}
			DataSchema s = sb.getSchema();
			// The formats of the discarded schema are carried over to the reordered copy.
			s.setFormats(schema);
			return s;
		}

		public void pushTo(PushContext ctx, DataListener dl) throws DataException {
			m_Inputs[0].pushTo(ctx, new Project(this, getSchema(), dl));
		}
	}
}
