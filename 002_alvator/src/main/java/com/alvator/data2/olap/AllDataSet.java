/*
 * An index of every record position of a cube, 0 to recordCount - 1, with no level or key of its
 * own.
 */
package com.alvator.data2.olap;

/**
 * All the records of a cube.
 */
public class AllDataSet extends Index implements IDataSet {
	public AllDataSet(int recordCount) {
		super(all(recordCount));
	}

	private static int[] all(int count) {
		int[] positions = new int[count];
		for (int i = 0; i < count; i++)
			positions[i] = i;
		return positions;
	}

	public Level getLevel() {
		return null;
	}

	public Object getKey() {
		return null;
	}
}
