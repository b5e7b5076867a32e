package com.alvator.chart2;

/**
 * A wizard that edits a chart definition.
 */
public interface IChartWizard {
   IChartHolder getChartHolder();
}
