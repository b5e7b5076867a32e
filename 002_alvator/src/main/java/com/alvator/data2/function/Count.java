/*
 * Counts the non-null values passed to update since the last reset, reporting the count as a Long
 * of type LONG whatever the input type.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;

/** The number of non-null values. */
public class Count extends Function {
	private long m_Count;

	public Count() {
		super("Count");
	}

	public void reset() {
		m_Count = 0;
	}

	public void update(Object value) {
		if (value != null)
			m_Count++;
	}

	public Object getResult() {
		return Long.valueOf(m_Count);
	}

	public DataType getResultType(DataType type) {
		return DataType.LONG;
	}
}
