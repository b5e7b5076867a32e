/*
 * Drops records whose test column values repeat an earlier record's, optionally sending them to a
 * data store. startData resolves the test columns to indexes, resets the duplicate state and opens
 * the store. process keys each record on those columns and compares the key with the previous one
 * (sorted input) or with every key seen so far. endData closes the store.
 */
package com.alvator.data2.datasource.processor.remdup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.DataStoreRegistry;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.RecordProcessor;
import com.alvator.data2.output.IDataStore;

/**
 * Passes the first record of each set of records with equal test values and sends the others to
 * the node's data store.
 */
public class RemoveDuplicatesProcessor extends RecordProcessor {
	private int[] m_Cols;
	private Set<List<Object>> m_Seen;
	private List<Object> m_Last;
	private DataListener2 m_Store;

	public String getType() {
		return "RemoveDuplicates";
	}

	protected ProcessorNode newNode() {
		return new DuplicateNode();
	}

	protected void startData(PushContext ctx, DataSchema schema) throws DataException {
		DuplicateNode node = (DuplicateNode) m_Node;
		String[] tests = node.getTests();
		// With no test columns, every column of the input takes part in the key.
		m_Cols = new int[tests.length == 0 ? schema.getColumnCount() : tests.length];
		for (int i = 0; i < m_Cols.length; i++) {
			m_Cols[i] = tests.length == 0 ? i : schema.getColumnIndex(tests[i]);
			if (m_Cols[i] < 0)
				throw new DataException("RemoveDuplicates: no column " + tests[i]);
		}
		// Reset here so that a second push starts with no remembered keys.
		m_Seen = new HashSet<List<Object>>();
		m_Last = null;
		m_Store = null;
		String type = node.getUserProperty("DataStore_Type");
		if (type != null && type.length() > 0) {
			// The store is built from all of the node's user properties. An unknown type stops the
			// push before any record is read.
			m_Store = DataStoreRegistry.getDataListener(ctx, type, node.getUserProperties());
			if (m_Store == null)
				throw new DataException("RemoveDuplicates: unknown data store type " + type);
			IDataStore store = m_Store.getAdapter(IDataStore.class);
			if (store != null) {
				store.setContext(ctx);
				store.setName(getName());
			}
			m_Store.startData(this);
		}
	}

	protected DataRecord process(DataRecord record, DataSchema schema) {
		List<Object> key = new ArrayList<Object>(m_Cols.length);
		for (int c : m_Cols)
			key.add(record.getData(c));
		// Sorted mode compares with the previous key only, so it holds one key in memory; unsorted
		// mode keeps every distinct key. Example on keys A, A, B, A: sorted passes A, B, A, while
		// unsorted passes A, B.
		boolean dup = ((DuplicateNode) m_Node).isInputSorted() ? Objects.equals(key, m_Last) : !m_Seen.add(key);
		// Updated for duplicates too, so a run of equal keys counts as one.
		m_Last = key;
		if (!dup)
			return new DataRecord(schema, record.getData());
		if (m_Store != null)
			m_Store.processRecord(new DataRecord(schema, Arrays.copyOf(record.getData(), record.getData().length)));
		// A duplicate yields no output record.
		return null;
	}

	protected void endData() {
		if (m_Store != null)
			m_Store.endData(this);
	}
}
