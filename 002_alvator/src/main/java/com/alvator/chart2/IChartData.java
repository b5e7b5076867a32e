package com.alvator.chart2;

import com.alvator.data2.DataSchema;

/**
 * Where a chart being edited takes its data from.
 */
public interface IChartData {
   /** The repository path of the data source. */
   String getDataSourcePath();

   /** "All" for every record, "Record" for the first one only. */
   String getDataSourceRange();

   DataSchema getSchema();
}
