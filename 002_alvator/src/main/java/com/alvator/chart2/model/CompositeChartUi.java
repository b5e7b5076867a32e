package com.alvator.chart2.model;

/**
 * Look of a composite chart: the shared axes, value labels and plot background.
 */
public class CompositeChartUi extends CategoryUi {
}
