/*
 * Keeps only the first value passed to update since the last reset; m_Set, rather than a null
 * check, lets a null first value count.
 */
package com.alvator.data2.function;

/** The first value given, null included. */
public class First extends Function {
	private Object m_Value;
	private boolean m_Set;

	public First() {
		super("First");
	}

	public void reset() {
		m_Value = null;
		m_Set = false;
	}

	public void update(Object value) {
		if (!m_Set) {
			m_Value = value;
			m_Set = true;
		}
	}

	public Object getResult() {
		return m_Value;
	}
}
