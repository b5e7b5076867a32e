/*
 * Forwards every call to a wrapped DataListener2 unchanged and counts the records passed through
 * processRecord.
 */
package com.alvator.ensemble.ds;

import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;

/**
 * Passes the records on to a listener and counts those it accepts.
 */
public class RecordCounter implements DataListener2 {
	public RecordCounter(DataListener2 listener) {
		m_Listener = listener;
	}

	public int getCount() {
		return m_Count;
	}

	public void startData(IDataSource source) {
		m_Listener.startData(source);
	}

	public boolean processRecord(DataRecord record) {
		boolean more = m_Listener.processRecord(record);
		// The record is counted after the listener returns, even when it returns false, so a stop
		// on the third record still counts 3.
		m_Count++;
		return more;
	}

	public void endData(IDataSource source) {
		m_Listener.endData(source);
	}

	public void startGroup(DataGroup group) {
		m_Listener.startGroup(group);
	}

	public void endGroup(DataGroup group) {
		m_Listener.endGroup(group);
	}

	public <T> T getAdapter(Class<T> type) {
		// A type this wrapper is an instance of gets the wrapper itself; any other type is asked
		// of the wrapped listener.
		return type.isInstance(this) ? type.cast(this) : m_Listener.getAdapter(type);
	}

	private final DataListener2 m_Listener;
	private int m_Count;
}
