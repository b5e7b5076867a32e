package com.alvator.chart2.model;

/**
 * As ChartSAX, for a CompositeChart definition.
 */
public class CompositeChartSAX extends ChartSAX {
}
