package com.alvator.data2.function;

/** No aggregate: the result is always null. */
public class NullFunction extends Function {
	public NullFunction() {
		super("None");
	}

	public void reset() {
	}

	public void update(Object value) {
	}

	public Object getResult() {
		return null;
	}
}
