/*
 * Declares summary statistics for one column: counts per value, record and null counts, type,
 * length range, minimum, maximum and average.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.data2.DataType;

import java.util.Map;

public interface ColumnInfo {
    public Map<String,Long> getValues();

    public long getRecordCount();
    public long getNullCount();

    public DataType getType();

    public int getMinLength();
    public int getMaxLength();

    public String getMax();
    public String getMin();

    public double getAverage();
}
