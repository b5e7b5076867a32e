/*
 * Caches built DataTables in a map from source name to a second map, which goes from a
 * parameter-value key to a table. getTable looks up and fills that map, getCachedDataSource wraps
 * a source so that pushing it goes through getTable, and the clear methods drop entries. Every
 * access to the shared map locks on it.
 */
package com.alvator.data2.datasource.cache2;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The in-memory ICacheManager. Entries are keyed by source name and the values of the parameters
 * the source declares.
 */
public class CacheManager implements ICacheManager {
	private final Map<String, Map<String, DataTable>> m_Cache = new HashMap<String, Map<String, DataTable>>();

	private static String key(IDataSource source, PushContext ctx) {
		// A TreeMap orders the parameters by name, so the key doesn't depend on declaration order:
		// values "EU" for region and "2020" for year give "{region=EU, year=2020}".
		Map<String, String> values = new TreeMap<String, String>();
		List<Parameter> params = source.getParameters();
		// With no parameters or no context the key is "{}", so one table serves all pushes; an
		// unset parameter shows up as "=null".
		if (params != null && ctx != null) {
			for (Parameter p : params)
				values.put(p.getName(), ctx.getParameters().get(p.getName()));
		}
		return values.toString();
	}

	public DataTable getTable(IDataSource source, PushContext ctx) throws DataException {
		String key = key(source, ctx);
		synchronized (m_Cache) {
			Map<String, DataTable> entries = m_Cache.get(source.getName());
			DataTable table = entries == null ? null : entries.get(key);
			if (table != null)
				return table;
		}
		// The table is built outside the lock, so a long read doesn't hold up lookups of other
		// sources.
		DataTable table = DataTable.build(ctx, source);
		// An aborted build may be incomplete, so it is returned but not stored.
		if (ctx != null && ctx.isAborted())
			return table;
		synchronized (m_Cache) {
			Map<String, DataTable> entries = m_Cache.get(source.getName());
			if (entries == null)
				m_Cache.put(source.getName(), entries = new HashMap<String, DataTable>());
			entries.put(key, table);
		}
		return table;
	}

	public IDataSource getCachedDataSource(final IDataSource source) {
		return new AbstractDataSource() {
			public String getName() { return source.getName(); }
			public String getDescription() { return source.getDescription(); }
			public String getType() { return source.getType(); }
			public List<Parameter> getParameters() { return source.getParameters(); }
			public DataSchema getSchema() { return source.getSchema(); }

			public void pushTo(PushContext ctx, DataListener dl) throws DataException {
				getTable(source, ctx).pushTo(this, ctx, dl);
			}

			public <T> T getAdapter(Class<T> type) {
				// Adapters the wrapper itself offers come first, then those of the wrapped source.
				T t = super.getAdapter(type);
				return t != null ? t : source.getAdapter(type);
			}
		};
	}

	public boolean isCached(String name) {
		synchronized (m_Cache) {
			// True when any parameter combination of the source is cached.
			return m_Cache.containsKey(name);
		}
	}

	public void clear(String name) {
		synchronized (m_Cache) {
			// Drops every parameter combination of that source.
			m_Cache.remove(name);
		}
	}

	public void clear() {
		synchronized (m_Cache) {
			m_Cache.clear();
		}
	}
}
