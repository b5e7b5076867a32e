package com.alvator.chart2.model;

/**
 * Base of the number formats of axis ticks and value labels.
 */
public abstract class AbstractFormat {
}
