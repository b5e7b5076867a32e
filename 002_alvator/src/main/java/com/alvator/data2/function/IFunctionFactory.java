package com.alvator.data2.function;

import com.alvator.data2.DataType;

/**
 * Gives the aggregate functions by name.
 */
public interface IFunctionFactory {
	/** A new function of the name for values of the type; null for an unknown name. */
	Function getFunction(DataType type, String name);

	/** One of each function. */
	Function[] getAll();

	/** The functions a cube measure may use. */
	Function[] getAllCube();

	/** The functions offered for a record field, the record-order ones (First, Last) included. */
	Function[] getAllWithRecord();
}
