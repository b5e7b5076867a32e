package com.alvator.data2;

/**
 * The service that finds data sources by name. The context is the manager the lookup started
 * from, so nested lookups can go back through it.
 */
public abstract class DataSourceManager {
	public abstract IDataSource getDataSource(DataSourceManager context, String name);

	/** Looks the name up with this manager as the context. */
	public IDataSource getDataSource(String name) {
		return getDataSource(this, name);
	}
}
