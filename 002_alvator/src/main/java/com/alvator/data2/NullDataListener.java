/*
 * Consumes a push without keeping anything: it accepts every record so the push runs to the end,
 * ignores every other callback, and adapts only to itself.
 */
package com.alvator.data2;

/**
 * A listener that accepts every record and keeps nothing.
 */
public class NullDataListener implements DataListener2 {
	public void startData(IDataSource source) {
	}

	public boolean processRecord(DataRecord record) {
		return true;
	}

	public void endData(IDataSource source) {
	}

	public void startGroup(DataGroup group) {
	}

	public void endGroup(DataGroup group) {
	}

	public <T> T getAdapter(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}
}
