package com.alvator.data2.function;

/**
 * Base of Min and Max: numbers are compared as numbers, other comparable values (text, dates) in
 * their natural order.
 */
abstract class CompareFunction extends Function {
	private Object m_Value;
	private final int m_Sign;

	protected CompareFunction(String name, int sign) {
		super(name);
		m_Sign = sign;
	}

	public void reset() {
		m_Value = null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void update(Object value) {
		if (value == null)
			return;
		if (m_Value == null) {
			m_Value = value;
			return;
		}
		int c;
		if (value instanceof Number && m_Value instanceof Number)
			c = NumericFunction.toDecimal(value).compareTo(NumericFunction.toDecimal(m_Value));
		else if (value instanceof Comparable && m_Value.getClass().isInstance(value))
			c = ((Comparable) value).compareTo(m_Value);
		else
			c = value.toString().compareTo(m_Value.toString());
		if (c * m_Sign > 0)
			m_Value = value;
	}

	public Object getResult() {
		return m_Value;
	}
}
