package com.alvator.data2;

/**
 * Receives the records a data source pushes: startData, then processRecord for each record (false
 * stops the push), then endData.
 */
public interface DataListener {
	void startData(IDataSource source);

	boolean processRecord(DataRecord record);

	void endData(IDataSource source);
}
