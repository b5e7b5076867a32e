package com.alvator.data2.datasource.composite;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.ensemble.canvas.DataStoreGO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A data store (or data drop) node of a composite data source: where the records that reach it
 * are written, of the type and with the settings (user properties) of the node.
 */
public class DataStore implements Comparable<DataStore> {
	private final CompositeDataSource m_Owner;
	private final DataStoreGO m_GO;

	DataStore(CompositeDataSource owner, DataStoreGO go) {
		m_Owner = owner;
		m_GO = go;
	}

	public DataStoreGO getGO() {
		return m_GO;
	}

	public String getName() {
		return m_Owner.getDiagram().getNodeId(m_GO);
	}

	/** The store type, as DataStoreRegistry names it. */
	public String getType() {
		return m_GO.getType();
	}

	public boolean isResult() {
		return false;
	}

	/** The records written to the store. */
	public IDataSource getDataSource() {
		return m_Owner.getDataSource(m_GO);
	}

	public List<Parameter> getParameters() {
		return getDataSource().getParameters();
	}

	public Map<String, Object> getProperties() {
		return new LinkedHashMap<String, Object>(m_GO.getUserProperties());
	}

	public String getProperty(String name) {
		return m_GO.getUserProperty(name);
	}

	public void pushTo(PushContext ctx, DataListener listener) throws DataException {
		getDataSource().pushTo(ctx, listener);
	}

	public int compareTo(DataStore o) {
		return getName().compareTo(o.getName());
	}

	public String toString() {
		return getName();
	}
}
