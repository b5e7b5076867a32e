package com.alvator.data2.olap;

import com.alvator.data2.DataRecord;
import com.alvator.data2.function.Function;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A set of record positions in a cube's records, kept in ascending order.
 */
public class Index {
	protected int[] m_Positions;

	public Index() {
		this(new int[0]);
	}

	Index(int[] sortedPositions) {
		m_Positions = sortedPositions;
	}

	public Index union(Index other) {
		int[] a = m_Positions, b = other.m_Positions;
		int[] out = new int[a.length + b.length];
		int i = 0, j = 0, n = 0;
		while (i < a.length || j < b.length) {
			if (j >= b.length || (i < a.length && a[i] < b[j]))
				out[n++] = a[i++];
			else if (i >= a.length || b[j] < a[i])
				out[n++] = b[j++];
			else {
				out[n++] = a[i++];
				j++;
			}
		}
		return new Index(Arrays.copyOf(out, n));
	}

	public Index intersection(Index other) {
		int[] a = m_Positions, b = other.m_Positions;
		int[] out = new int[Math.min(a.length, b.length)];
		int i = 0, j = 0, n = 0;
		while (i < a.length && j < b.length) {
			if (a[i] < b[j])
				i++;
			else if (b[j] < a[i])
				j++;
			else {
				out[n++] = a[i++];
				j++;
			}
		}
		return new Index(Arrays.copyOf(out, n));
	}

	/** The records at these positions, in order. */
	public Iterator<DataRecord> iterator(final DataRecord[] records) {
		return new Iterator<DataRecord>() {
			private int m_Next;

			public boolean hasNext() {
				return m_Next < m_Positions.length;
			}

			public DataRecord next() {
				if (!hasNext())
					throw new NoSuchElementException();
				return records[m_Positions[m_Next++]];
			}
		};
	}

	/** The values of one column of the records at these positions. */
	public Object[] collect(DataRecord[] records, int column) {
		Object[] values = new Object[m_Positions.length];
		for (int i = 0; i < values.length; i++)
			values[i] = records[m_Positions[i]].getData(column);
		return values;
	}

	/** Feeds one column of the records at these positions to a function. */
	public void apply(Function function, DataRecord[] records, int column) {
		for (int p : m_Positions)
			function.update(records[p].getData(column));
	}
}
