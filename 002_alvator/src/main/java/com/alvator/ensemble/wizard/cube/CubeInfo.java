/*
 * Holds the row dimensions, column dimensions and measures that CachePage builds and its inference
 * worker reads.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.data2.olap.IDimension;
import com.alvator.data2.olap.Measure;

public class CubeInfo {

	public final IDimension[]	rows;

	public final IDimension[]	cols;

	public final Measure[]		measures;

	public CubeInfo(IDimension[] rows, IDimension[] cols, Measure[] measures) {
		this.rows = rows;
		this.cols = cols;
		this.measures = measures;
	}

}
