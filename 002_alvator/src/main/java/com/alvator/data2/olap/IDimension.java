package com.alvator.data2.olap;

/**
 * An axis part of a cube: its levels, outermost first.
 */
public interface IDimension {
	public Level[] getLevels();
}
