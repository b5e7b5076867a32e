/*
 * Holds whatever update received most recently, null included, until reset clears it.
 */
package com.alvator.data2.function;

/** The last value given, null included. */
public class Last extends Function {
	private Object m_Value;

	public Last() {
		super("Last");
	}

	public void reset() {
		m_Value = null;
	}

	public void update(Object value) {
		m_Value = value;
	}

	public Object getResult() {
		return m_Value;
	}
}
