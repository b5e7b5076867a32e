package com.alvator.chart2.model;

/**
 * An x, y, z chart type whose series come from grouping on a field.
 */
public interface ICategory3dGroupOnValueType extends ICategory3dBaseType, IGroupSourceProvider {
}
