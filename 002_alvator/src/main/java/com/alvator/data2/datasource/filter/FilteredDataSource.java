/*
 * Passes on, in its parent's schema, only the parent records that the filter node's conditions
 * accept, reading the conditions afresh from the node's owned FilterNode children on each push.
 * pushTo builds one Test per condition, resolving its column and preparing its operand before the
 * parent is pushed, and groups the Tests into up to three sets. Each parent record then reaches an
 * anonymous listener that loads it into a RecordScope pushed on the shared JavaScript engine, so
 * script conditions and the node's expression see the current row. The scope is popped once the
 * parent's push returns or fails.
 */
package com.alvator.data2.datasource.filter;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.NullDataListener;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.RecordScope;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.ensemble.canvas.FilterNode;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The records of its parent that pass the filter node's conditions. The conditions come in up to
 * three sets: a record passes when it meets every condition of one set (a node without conditions
 * lets all pass), and then the node's JavaScript expression, if any, must be true for it too.
 * A condition without a When compares for equality.
 */
public class FilteredDataSource extends AbstractDataSource {
	private final String m_Name;
	private final Node m_Node;
	private final IDataSource m_Parent;
	/**
	 * May be null, in which case an In Dataset condition fails with a DataException when its Test
	 * is built.
	 */
	private final CompositeDataSource m_Owner;

	public FilteredDataSource(String name, Node node, IDataSource parent, CompositeDataSource owner) {
		m_Name = name;
		m_Node = node;
		m_Parent = parent;
		m_Owner = owner;
	}

	public IDataSource getParent() {
		return m_Parent;
	}

	public String getName() {
		return m_Name;
	}

	public String getDescription() {
		return null;
	}

	public String getType() {
		return "Filter";
	}

	public DataSchema getSchema() {
		return m_Parent.getSchema();
	}

	public List<Parameter> getParameters() {
		return m_Parent.getParameters();
	}

	private List<FilterNode> filters() {
		List<FilterNode> list = new ArrayList<FilterNode>();
		for (Node n : m_Node.getOutRelCol(RelType.Owns).getTargetElements()) {
			if (n instanceof FilterNode)
				list.add((FilterNode) n);
		}
		return list;
	}

	public void pushTo(PushContext ctx, DataListener dl) throws DataException {
		DataSchema schema = getSchema();
		List<List<Test>> sets = new ArrayList<List<Test>>();
		for (int i = 0; i < 3; i++)
			sets.add(new ArrayList<Test>());
		for (FilterNode f : filters()) {
			int col = schema.getColumnIndex(f.getName());
			if (col < 0)
				throw new DataException("Filter " + m_Name + ": no column " + f.getName());
			// Set ids are clamped to 0..2, so an id of 5 joins the third set and -1 the first.
			sets.get(Math.max(0, Math.min(2, f.getSetId()))).add(new Test(ctx, schema, col, f));
		}
		// Empty sets are dropped so they cannot pass a record with nothing to fail; with no sets
		// left, every record passes this stage.
		sets.removeIf(List::isEmpty);
		String script = m_Node.getUserProperty("Filter_JavaScript");
		boolean hasScript = script != null && script.trim().length() > 0;
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		RecordScope scope = new RecordScope(schema);
		engine.pushScope(scope);
		try {
			m_Parent.pushTo(ctx, new NullDataListener() {
				public void startData(IDataSource source) {
					dl.startData(FilteredDataSource.this);
				}

				public boolean processRecord(DataRecord record) {
					scope.setData(record.getData());
					// A record passes when every Test of some set holds; with sets [a, b] and [c],
					// a true and b false fails the first set, then c true passes the record.
					boolean pass = sets.isEmpty();
					for (int i = 0; !pass && i < sets.size(); i++) {
						pass = true;
						for (Test t : sets.get(i))
							pass = pass && t.test(record, scope);
					}
					if (pass && hasScript)
						pass = isTrue(engine, m_Name, script);
					// A rejected record returns true so the parent keeps going; a passed one
					// returns the downstream answer, which can stop the push.
					return !pass || dl.processRecord(record);
				}

				public void endData(IDataSource source) {
					dl.endData(FilteredDataSource.this);
				}
			});
		}
		finally {
			engine.popScope();
		}
	}

	/**
	 * A Boolean result is used as is, any other by JavaScript truth rules through Rhino's Context;
	 * a script error becomes an unchecked IllegalStateException.
	 */
	private static boolean isTrue(JavaScriptEngine engine, String name, String script) {
		try {
			Object v = engine.evaluate(name, script);
			return v instanceof Boolean ? (Boolean) v : org.mozilla.javascript.Context.toBoolean(v);
		}
		catch (ScriptException ex) {
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	/** One condition on one column. */
	private class Test {
		private final int m_Col;
		private final When m_When;
		private final String m_Text;
		private final DataType m_Type;
		private Object m_Value;
		private Pattern m_Pattern;
		private Set<String> m_Set;

		Test(PushContext ctx, DataSchema schema, int col, FilterNode f) throws DataException {
			m_Col = col;
			// A condition without a kind compares for equality, and its operand is prepared once
			// per push: a Pattern, a set of strings, raw script text, or a value parsed to the
			// column's type.
			m_When = f.getWhen() == When.NONE ? When.EQUALS : f.getWhen();
			m_Text = f.getValue();
			m_Type = schema.getColumnType(col);
			if (m_When == When.MATCHES || m_When == When.NOT_MATCHES)
				m_Pattern = Pattern.compile(m_Text);
			else if (m_When == When.IN_DATASET || m_When == When.NOT_IN_DATASET)
				m_Set = dataSet(ctx);
			else if (m_When != When.SCRIPT && m_When != When.NOT_SCRIPT) {
				try {
					m_Value = schema.parse(m_Type, m_Text);
				}
				catch (IllegalArgumentException ex) {
					throw new DataException("Filter " + m_Name + ": " + ex.getMessage());
				}
			}
		}

		/** The values of the first column of the data set named by the condition. */
		private Set<String> dataSet(PushContext ctx) throws DataException {
			IDataSource ds = m_Owner != null ? m_Owner.getDataSource(m_Text) : null;
			if (ds == null)
				throw new DataException("Filter " + m_Name + ": no data set " + m_Text);
			Set<String> set = new HashSet<String>();
			// Values are kept by string form with null kept as null, so a null column value is in
			// the set when the data set holds a null.
			for (DataRecord r : DataTable.build(ctx, ds).getRecords())
				set.add(r.getData(0) == null ? null : r.getData(0).toString());
			return set;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		boolean test(DataRecord record, RecordScope scope) {
			Object v = record.getData(m_Col);
			if (m_When == When.SCRIPT)
				return isTrue(JavaScriptEngine.getInstance(), m_Name, m_Text);
			if (m_When == When.NOT_SCRIPT)
				return !isTrue(JavaScriptEngine.getInstance(), m_Name, m_Text);
			// The whole string form must match; a null never matches, so Not Matches accepts it.
			if (m_When == When.MATCHES || m_When == When.NOT_MATCHES)
				return (v != null && m_Pattern.matcher(v.toString()).matches()) == (m_When == When.MATCHES);
			if (m_When == When.IN_DATASET || m_When == When.NOT_IN_DATASET)
				return m_Set.contains(v == null ? null : v.toString()) == (m_When == When.IN_DATASET);
			// Null sorts below any value and equals null; Numbers of different classes compare as
			// doubles, so Long 3 against Double 3.0 gives 0; other unlike values compare by string
			// form.
			int c;
			if (v == null || m_Value == null)
				c = v == null ? (m_Value == null ? 0 : -1) : 1;
			else if (v instanceof Comparable && m_Value.getClass().isInstance(v))
				c = ((Comparable) v).compareTo(m_Value);
			else if (v instanceof Number && m_Value instanceof Number)
				c = Double.compare(((Number) v).doubleValue(), ((Number) m_Value).doubleValue());
			else
				c = v.toString().compareTo(m_Value.toString());
			if (m_When == When.EQUALS)
				return c == 0;
			if (m_When == When.NOT_EQUALS)
				return c != 0;
			if (m_When == When.MORE_THAN)
				return c > 0;
			if (m_When == When.NOT_MORE_THAN)
				return c <= 0;
			if (m_When == When.LESS_THAN)
				return c < 0;
			// The one kind left, Not Less Than, accepts values at or above the operand.
			return c >= 0;
		}
	}
}
