package com.alvator.data2.function;

/** The largest value. */
public class Max extends CompareFunction {
	public Max() {
		super("Max", 1);
	}
}
