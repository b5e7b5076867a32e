package com.alvator.chart2.model;

/**
 * Look of a Gantt chart.
 */
public class GanttTaskUi extends KeyValueAxesUi {
}
