package com.alvator.data2.function;

/**
 * A function whose result also depends on the values of the enclosing group (the range), e.g. a
 * share of the parent total.
 */
public abstract class NestedFunction extends Function {
	protected Object[] m_Range = new Object[0];

	protected NestedFunction(String name) {
		super(name);
	}

	/** The values of the enclosing group. */
	public void setRange(Object[] range) {
		m_Range = range == null ? new Object[0] : range;
	}
}
