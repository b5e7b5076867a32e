package com.alvator.data2;

/**
 * The service that finds data sources by name. The context is the manager the lookup started
 * from, so nested lookups can go back through it.
 */
public interface DataSourceManager {
	IDataSource getDataSource(DataSourceManager context, String name);

	/** Looks the name up with this manager as the context. */
	default IDataSource getDataSource(String name) {
		return getDataSource(this, name);
	}
}
