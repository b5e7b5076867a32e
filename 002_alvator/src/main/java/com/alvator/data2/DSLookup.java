package com.alvator.data2;

/**
 * Finds a data source by name, e.g. for parameter choices that look values up.
 */
public interface DSLookup {
	IDataSource getDataSource(String name) throws DataException;
}
