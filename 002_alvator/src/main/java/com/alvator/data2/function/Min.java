package com.alvator.data2.function;

/** The smallest value. */
public class Min extends CompareFunction {
	public Min() {
		super("Min", -1);
	}
}
