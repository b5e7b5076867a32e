package com.alvator.ensemble.ds;

import com.alvator.arch.IAdaptable;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;

/**
 * Counts the records in one data pass and times it. Each startData resets the count and start
 * time.
 */
public class StatisticsListener implements DataListener2 {

    private int m_Count;
    private long m_StartTime;
    private long m_StopTime;

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAdapter(Class<T> type) {

        if (type == IAdaptable.class) {
            return (T)this;
        }
        return null;
    }

    @Override
    public void startData(IDataSource dataSource) {
        m_Count = 0;
        m_StartTime = System.currentTimeMillis();
    }

    @Override
    public void startGroup(DataGroup group) {
    }

    @Override
    public boolean processRecord(DataRecord rec) {
        // Returning true keeps processing going, so every record is counted.
        m_Count++;
        return true;
    }

    @Override
    public void endGroup(DataGroup group) {
    }

    @Override
    public void endData(IDataSource dataSource) {
        m_StopTime = System.currentTimeMillis();
    }

    /**
     * Meant to be read after endData. Before that, the stop time is the previous run's or zero.
     */
    public Statistics getStatistics() {
        return new Statistics(m_Count, m_StartTime, m_StopTime);
    }

    public static class Statistics {

        public final int count;
        public final long startTime;
        public final long stopTime;

        public Statistics(int count, long startTime, long stopTime) {
            this.count     = count;
            this.startTime = startTime;
            this.stopTime  = stopTime;
        }

        /**
         * For example, start 1000 and stop 1250 give 250 ms.
         */
        public long getDurationMillis() {
            return stopTime - startTime;
        }
    }
}
