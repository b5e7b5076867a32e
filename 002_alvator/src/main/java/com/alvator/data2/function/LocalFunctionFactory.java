package com.alvator.data2.function;

import com.alvator.data2.DataType;

/**
 * The functions of this program: Average, Count, Sum, Min, Max, Median, Product, Standard
 * Deviation, Variance, First, Last and the comma separated list and set.
 */
public class LocalFunctionFactory implements IFunctionFactory {

	private static Function[] all() {
		return new Function[] { new Average(), new CommaSeparatedList(), new CommaSeparatedSet(), new Count(),
			new First(), new Last(), new Max(), new Median(), new Min(), new Product(), new StandardDeviation(),
			new Sum(), new Variance() };
	}

	public Function getFunction(DataType type, String name) {
		if (name == null)
			return null;
		for (Function f : all()) {
			if (f.getName().equalsIgnoreCase(name.trim()) || f.getClass().getSimpleName().equalsIgnoreCase(name.trim())) {
				f.setDataType(type);
				return f;
			}
		}
		if ("None".equalsIgnoreCase(name.trim()))
			return new NullFunction();
		return null;
	}

	public Function[] getAll() {
		return all();
	}

	public Function[] getAllCube() {
		return new Function[] { new Average(), new Count(), new Max(), new Median(), new Min(), new Product(),
			new StandardDeviation(), new Sum(), new Variance() };
	}

	public Function[] getAllWithRecord() {
		return all();
	}
}
