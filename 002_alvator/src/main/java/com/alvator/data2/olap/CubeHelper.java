package com.alvator.data2.olap;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.LocalFunctionFactory;

/**
 * Makes cube measures from their names, function names and column name patterns.
 */
public class CubeHelper {
	/** The type measure functions are looked up for. */
	public static final DataType CUBE_DATA_TYPE = DataType.DOUBLE;

	public interface MeasureInfoSet {
		public int getCount();

		/** The measure's column name, function name and column name pattern. */
		public String[] getFunctionInfo(int index);

		public Cube getCube();
	}

	public static Measure[] buildMeasures(MeasureInfoSet info) {
		DataSchema schema = info.getCube().getSchema();
		LocalFunctionFactory factory = new LocalFunctionFactory();
		Measure[] measures = new Measure[info.getCount()];
		for (int i = 0; i < measures.length; i++) {
			String[] fi = info.getFunctionInfo(i);
			int index = schema.getColumnIndex(fi[0]);
			if (index < 0)
				throw new IllegalStateException("No column " + fi[0]);
			Function function = factory.getFunction(CUBE_DATA_TYPE, fi[1]);
			if (function == null)
				throw new IllegalStateException("Unknown function " + fi[1]);
			measures[i] = new Measure(fi[0], index, function, fi[2]);
		}
		return measures;
	}
}
