/*
 * Lets a tab reach the chart it edits, read when it needs it.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

public interface IChartProvider
{
  IChart getChart();
}
