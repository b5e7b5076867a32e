/*
 * Collects statistics for one column as a data source streams its records. Each value is formatted
 * through the schema and counted by that text in a sorted map. The raw value also feeds min and
 * max functions, and the average function too for numeric types; string types also track text
 * length. startData must run before processRecord, because it creates the map and reads the schema
 * and column type that processRecord uses.
 */
package com.alvator.data2.values;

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

/**
   A DataListener which builds a map of values to frequencies.
*/
public class InfoBuilder implements DataListener2, ColumnInfo {

    /**
       Create a DataListener for the given column.
    */

    public InfoBuilder(final IDataSource dataSource, final int column) {
        // The column index is fixed for the builder's lifetime; the data source is kept only so
        // getAdapter can return it.
        m_Column = column;
        m_DataSource = dataSource;
    }

    /**
       {@inheritDoc}
    */

    public Map<String, Long> getValues() {
        return m_Map;
    }

    /**
       {@inheritDoc}
    */

    public long getRecordCount() {
        return m_RecordCount;
    }

    /**
       {@inheritDoc}
    */

    public long getNullCount() {
        return m_NullCount;
    }

    /**
       {@inheritDoc}
    */

    public DataType getType() {
        return m_Type;
    }

    /**
       {@inheritDoc}
    */

    public int getMinLength() {
        return m_MinLength;
    }

    /**
       {@inheritDoc}
    */

    public int getMaxLength() {
        return m_MaxLength;
    }

    /**
       {@inheritDoc}
    */

    public double getAverage() {
        Number d = (Number)m_Average.getResult();
        return d.doubleValue();
    }

    /**
       {@inheritDoc}
    */

    public String getMin() {
        return m_Schema.format(m_Type, m_Min.getResult());
    }

    /**
       {@inheritDoc}
    */

    public String getMax() {
        return m_Schema.format(m_Type, m_Max.getResult());
    }

    /**
       {@inheritDoc}
    */

    public void startData(final IDataSource source) throws RuntimeException {
        // A fresh map for each run means a second pass never adds to the previous counts.
        m_Map = new TreeMap<String, Long>();
        m_Schema = source.getSchema();
        m_Type = m_Schema.getColumnType(m_Column);
        m_RecordCount = 0;
        m_NullCount = 0;
        // Starting at Integer.MAX_VALUE lets the first string length replace it; the value stays
        // there if no non-null string arrives.
        m_MinLength = Integer.MAX_VALUE;
        m_MaxLength = 0;
        m_Average.reset();
        m_Min.reset();
        m_Max.reset();
    }

    /**
       {@inheritDoc}
    */

    public void endData(final IDataSource source) throws RuntimeException {
    }

    /**
       {@inheritDoc}
    */

    public void startGroup(final DataGroup group) throws RuntimeException {
    }

    /**
       {@inheritDoc}
    */

    public void endGroup(final DataGroup group) throws RuntimeException {
    }

    /**
       {@inheritDoc}
    */

    public boolean processRecord(final DataRecord record) throws RuntimeException {
        // Nulls still count as records, so for values a, null, a the record count is 3 and the
        // null count is 1.
        m_RecordCount++;
        Object obj = record.getData(m_Column);

        if (obj == null) {
            m_NullCount++;
        } else {
            // Frequencies are keyed on the formatted text, so distinct objects that format the
            // same share one entry, and the TreeMap keeps entries sorted by that text.
            String value = m_Schema.format(m_Type, obj);

            if (DataType.STRING == m_Type) {
                int len = value.length();
                m_MinLength = Math.min(m_MinLength, len);
                m_MaxLength = Math.max(m_MaxLength, len);
            } else if (m_Type.isNumeric()) {
                m_Average.update(obj);
            }

            // Min and max receive the raw object rather than its formatted text.
            m_Min.update(obj);
            m_Max.update(obj);
            // A value seen for the first time stores 1 and later sightings add 1, so after a, b, a
            // the map holds a=2, b=1.
            Long freq = m_Map.get(value);

            if (freq == null) {
                m_Map.put(value, 1L);
            } else {
                m_Map.put(value, freq + 1);
            }
        }

        // Returns true for every record, null or not.
        return true;
    }

    public <T> T getAdapter(final Class<T> clazz) {
        // Only the data source class is adapted; any other class yields null.
        if (clazz == IDataSource.class) {
            return clazz.cast(m_DataSource);
        }

        return null;
    }

    private IDataSource m_DataSource;
    private final int m_Column;
    private DataSchema m_Schema;
    private DataType m_Type;
    private Map<String, Long> m_Map;
    private long m_RecordCount, m_NullCount;
    private int m_MinLength = Integer.MAX_VALUE;
    private int m_MaxLength;
    private Function m_Average = new Average();
    private Function m_Min = new Min();
    private Function m_Max = new Max();
}
