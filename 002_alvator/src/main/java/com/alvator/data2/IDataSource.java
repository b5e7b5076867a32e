package com.alvator.data2;

import java.util.List;

/**
 * A source of records: it describes its columns and parameters, and pushes its records to a
 * DataListener.
 */
public interface IDataSource {
	String getName();

	String getDescription();

	String getType();

	List<Parameter> getParameters();

	DataSchema getSchema();

	void pushTo(PushContext ctx, DataListener listener) throws DataException;

	<T> T getAdapter(Class<T> type);
}
