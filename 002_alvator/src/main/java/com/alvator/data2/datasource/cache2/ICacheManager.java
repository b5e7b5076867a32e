package com.alvator.data2.datasource.cache2;

import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;

/**
 * Keeps the records of data sources in memory, per source name and parameter values, until the
 * cache is cleared.
 */
public interface ICacheManager {
	/** The records of the source for the context's parameters, read from the source only when not cached. */
	DataTable getTable(IDataSource source, PushContext ctx) throws DataException;

	/** A data source that pushes the source's records through this cache. */
	IDataSource getCachedDataSource(IDataSource source);

	boolean isCached(String name);

	/** Forgets the records of the named source. */
	void clear(String name);

	/** Forgets everything. */
	void clear();
}
