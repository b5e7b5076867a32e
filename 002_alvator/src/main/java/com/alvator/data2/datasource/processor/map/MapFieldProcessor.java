/*
 * Joins each passing record to a reference data source on the columns of the node's map, whose
 * keys name record columns and whose values name reference columns. startData loads the whole
 * reference into a table and indexes its records by the text of the mapped columns. process builds
 * the same kind of key from the record, then fills the output schema from the record first and the
 * matched reference record second. startData must run before process, since it sets both fields
 * that process reads.
 */
package com.alvator.data2.datasource.processor.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.RecordProcessor;

/**
 * Adds to each record the columns of the first reference record whose mapped columns hold the
 * record's values (empty when there is none).
 */
public class MapFieldProcessor extends RecordProcessor {
	/**
	 * Reference records by key: one string per mapped column, in the order of m_Sources, with null
	 * kept for a null value. Because text is compared, a Long 42 in the record matches a String
	 * "42" in the reference.
	 */
	private Map<List<String>, DataRecord> m_Index;
	private String[] m_Sources;

	public String getType() {
		return "MapField";
	}

	protected ProcessorNode newNode() {
		return new MapFieldNode();
	}

	private MapFieldNode node() {
		return (MapFieldNode) m_Node;
	}

	/**
	 * Looks in the owning composite when there is one, else in the DataSourceManager. A null name
	 * or an unknown source fails with IllegalStateException.
	 */
	private IDataSource reference() {
		String name = node().getReferenceDataSource();
		IDataSource ds = null;
		if (name != null && m_Owner instanceof CompositeDataSource)
			ds = ((CompositeDataSource) m_Owner).getDataSource(name);
		else if (name != null) {
			DataSourceManager dsm = nucleus.Elixir.get(DataSourceManager.class);
			ds = dsm.getDataSource(dsm, name);
		}
		if (ds == null)
			throw new IllegalStateException("MapField: no reference data source " + name);
		return ds;
	}

	public DataSchema getSchema() {
		DataSchema schema = node().getSchema();
		// A schema set on the node wins; otherwise one is inferred from the input schema and the
		// reference's schema.
		return schema != null ? schema : MapFieldNode.inferSchema(node(), m_Parent.getSchema(), reference().getSchema());
	}

	protected void startData(PushContext ctx, DataSchema schema) throws DataException {
		DataTable ref = DataTable.build(ctx, reference());
		Map<String, String> map = node().getMap();
		// The order of the map's keys fixes each value's place in a key. process walks this same
		// array, so the two keys line up.
		m_Sources = map.keySet().toArray(new String[0]);
		int[] cols = new int[m_Sources.length];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = ref.getSchema().getColumnIndex(map.get(m_Sources[i]));
			if (cols[i] < 0)
				throw new DataException("MapField: no reference column " + map.get(m_Sources[i]));
		}
		m_Index = new HashMap<List<String>, DataRecord>();
		for (DataRecord r : ref.getRecords()) {
			List<String> key = new ArrayList<String>();
			for (int c : cols)
				key.add(r.getData(c) == null ? null : r.getData(c).toString());
			// When several reference records share a key, the first one read is kept.
			m_Index.putIfAbsent(key, r);
		}
	}

	protected DataRecord process(DataRecord record, DataSchema schema) {
		List<String> key = new ArrayList<String>();
		for (String s : m_Sources) {
			Object v = record.getData(s);
			key.add(v == null ? null : v.toString());
		}
		DataRecord ref = m_Index.get(key);
		Object[] data = new Object[schema.getColumnCount()];
		for (int i = 0; i < data.length; i++) {
			String name = schema.getColumnName(i);
			// A column the record has keeps the record's value, even when the reference has one of
			// the same name. With no match, the other columns stay null. Example: map {cust: id},
			// record cust=7 and reference row id=7,name=Ann give the record's columns plus
			// name=Ann.
			if (record.getSchema().getColumnIndex(name) >= 0)
				data[i] = record.getData(name);
			else if (ref != null)
				data[i] = ref.getData(name);
		}
		return new DataRecord(schema, data);
	}
}
