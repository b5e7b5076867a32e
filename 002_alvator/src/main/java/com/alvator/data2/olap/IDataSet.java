package com.alvator.data2.olap;

/**
 * The records of a cube node: those whose level holds the node's key (all records at the root).
 */
public interface IDataSet {
	/** The level grouped on, null for all records. */
	public Level getLevel();

	public Object getKey();
}
