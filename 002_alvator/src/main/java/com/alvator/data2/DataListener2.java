package com.alvator.data2;

/**
 * A DataListener that is also told where groups of records start and end.
 */
public interface DataListener2 extends DataListener {
	void startGroup(DataGroup group);

	void endGroup(DataGroup group);

	<T> T getAdapter(Class<T> type);
}
