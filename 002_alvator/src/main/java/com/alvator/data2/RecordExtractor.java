package com.alvator.data2;

/**
 * Reads one record of a data source by position.
 */
public class RecordExtractor implements DataListener {
	private final int m_Index;
	private int m_Count;
	private DataRecord m_Record;

	private RecordExtractor(int index) {
		m_Index = index;
	}

	/** The record at the index (from 0), or null when the source has fewer records. */
	public static DataRecord getRecord(IDataSource source, int index) throws DataException {
		RecordExtractor re = new RecordExtractor(index);
		source.pushTo(new DefaultPushContext(), re);
		return re.m_Record;
	}

	public void startData(IDataSource source) {
	}

	public boolean processRecord(DataRecord record) {
		if (m_Count++ == m_Index) {
			m_Record = record;
			return false;
		}
		return true;
	}

	public void endData(IDataSource source) {
	}
}
