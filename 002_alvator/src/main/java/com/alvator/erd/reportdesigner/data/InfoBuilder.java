/*
 * Gathers statistics for one column as a data source pushes records to it: the record and null
 * counts, the string length range, the numeric average, the minimum and maximum, and a count for
 * each distinct formatted value. startData resets all state and must come before processRecord,
 * which uses the schema and map it creates. The getters then report the totals, with getMin and
 * getMax formatted through the same schema.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.function.Average;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.Max;
import com.alvator.data2.function.Min;

import java.util.Map;
import java.util.TreeMap;

public class InfoBuilder implements DataListener2, ColumnInfo
{
	public InfoBuilder(IDataSource source, int column)
	{
		m_Column = column;
		m_DataSource = source;
	}

	@Override
	public Map<String, Long> getValues()
	{
		return m_Map;
	}

	@Override
	public long getRecordCount()
	{
		return m_RecordCount;
	}

	@Override
	public long getNullCount()
	{
		return m_NullCount;
	}

	@Override
	public DataType getType()
	{
		return m_Type;
	}

	@Override
	public int getMinLength()
	{
		return m_MinLength;
	}

	@Override
	public int getMaxLength()
	{
		return m_MaxLength;
	}

	@Override
	public double getAverage()
	{
		// Expects the Average function to yield a Number; only values of a numeric column feed it.
		return ((Number)m_Average.getResult()).doubleValue();
	}

	@Override
	public String getMin()
	{
		return m_Schema.format(m_Type, m_Min.getResult());
	}

	@Override
	public String getMax()
	{
		return m_Schema.format(m_Type, m_Max.getResult());
	}

	@Override
	public void startData(IDataSource source)
	{
		m_Map = new TreeMap<String, Long>();
		m_Schema = source.getSchema();
		m_Type = m_Schema.getColumnType(m_Column);
		m_RecordCount = 0;
		m_NullCount = 0;
		// The minimum length starts at Integer.MAX_VALUE so the first string sets it; if no
		// non-null string arrives, it stays there.
		m_MinLength = Integer.MAX_VALUE;
		m_MaxLength = 0;
		m_Average.reset();
		m_Min.reset();
		m_Max.reset();
	}

	@Override
	public void endData(IDataSource source)
	{
	}

	@Override
	public void startGroup(DataGroup group)
	{
	}

	@Override
	public void endGroup(DataGroup group)
	{
	}

	@Override
	public boolean processRecord(DataRecord record)
	{
		++m_RecordCount;
		Object value = record.getData(m_Column);
		if (value == null)
		{
			++m_NullCount;
		}
		else
		{
			// Each non-null value is formatted once, and that text drives both the length range
			// and the distinct counts. For example, "a", "bb" and null give 3 records, 1 null,
			// lengths 1 to 2, and the map {a=1, bb=1}.
			String display = m_Schema.format(m_Type, value);
			if (DataType.STRING == m_Type)
			{
				int len = display.length();
				m_MinLength = Math.min(m_MinLength, len);
				m_MaxLength = Math.max(m_MaxLength, len);
			}
			else if (m_Type.isNumeric())
			{
				m_Average.update(value);
			}
			m_Min.update(value);
			m_Max.update(value);
			// Keys are formatted text in a TreeMap, so values that format alike share one count
			// and keys iterate in text order.
			Long count = m_Map.get(display);
			if (count == null)
				m_Map.put(display, 1L);
			else
				m_Map.put(display, count + 1);
		}
		return true;
	}

	@Override
	public <T> T getAdapter(Class<T> type)
	{
		// Exposes only the source given to the constructor; any other requested type yields null.
		if (type == IDataSource.class)
		{
			return type.cast(m_DataSource);
		}
		return null;
	}

	private IDataSource		m_DataSource;
	private final int       m_Column;
	private DataSchema      m_Schema;
	private DataType        m_Type;
	private Map<String,Long>m_Map;
	private long            m_RecordCount;
	private long            m_NullCount;
	private int             m_MinLength = Integer.MAX_VALUE;
	private int             m_MaxLength;
	private Function        m_Average = new Average();
	private Function        m_Min = new Min();
	private Function        m_Max = new Max();
}
