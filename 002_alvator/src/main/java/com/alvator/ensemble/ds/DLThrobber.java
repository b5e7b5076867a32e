package com.alvator.ensemble.ds;

import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.ui.ThrobbingPushContext;

/**
 * Passes the records on to a listener and moves the throbber for each one; the throbber is reset
 * when the data ends.
 */
public class DLThrobber implements DataListener {
	public DLThrobber(ThrobbingPushContext ctx, DataListener listener) {
		m_Context = ctx;
		m_Listener = listener;
	}

	public void startData(IDataSource source) {
		m_Listener.startData(source);
	}

	public boolean processRecord(DataRecord record) {
		m_Context.throb();
		return m_Listener.processRecord(record);
	}

	public void endData(IDataSource source) {
		m_Listener.endData(source);
		m_Context.reset();
	}

	private final ThrobbingPushContext m_Context;
	private final DataListener m_Listener;
}
