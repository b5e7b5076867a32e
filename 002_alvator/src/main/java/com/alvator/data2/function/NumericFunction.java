package com.alvator.data2.function;

import com.alvator.data2.DataType;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the functions that work on numbers: it keeps the numeric values (numbers, or text that
 * reads as a number) and gives results as Long, Double or BigDecimal by the value type.
 */
abstract class NumericFunction extends Function {
	protected List<BigDecimal> m_Values = new ArrayList<BigDecimal>();
	protected boolean m_Decimal;
	protected boolean m_Fraction;

	protected NumericFunction(String name) {
		super(name);
	}

	public void reset() {
		m_Values = new ArrayList<BigDecimal>();
		m_Decimal = false;
		m_Fraction = false;
	}

	public void update(Object value) {
		BigDecimal d = toDecimal(value);
		if (d == null)
			return;
		if (value instanceof BigDecimal)
			m_Decimal = true;
		else if (value instanceof Double || value instanceof Float || (value instanceof String && d.scale() > 0))
			m_Fraction = true;
		m_Values.add(d);
	}

	static BigDecimal toDecimal(Object value) {
		if (value == null)
			return null;
		if (value instanceof BigDecimal)
			return (BigDecimal) value;
		if (value instanceof Number) {
			double dv = ((Number) value).doubleValue();
			if (Double.isNaN(dv) || Double.isInfinite(dv))
				return null;
			return new BigDecimal(value.toString());
		}
		if (value instanceof Boolean)
			return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
		try {
			return new BigDecimal(value.toString().trim());
		}
		catch (NumberFormatException ex) {
			return null;
		}
	}

	/** The number as a value of the kind given: BigDecimal for decimals, Long for whole numbers (ArithmeticException past its range), else Double. */
	protected Object typed(BigDecimal d, boolean whole) {
		if (d == null)
			return null;
		if (m_Decimal || m_Type == DataType.DECIMAL)
			return d;
		if (whole && !m_Fraction && m_Type != DataType.DOUBLE)
			return d.longValueExact();
		return d.doubleValue();
	}

	protected BigDecimal total() {
		BigDecimal t = BigDecimal.ZERO;
		for (BigDecimal d : m_Values)
			t = t.add(d);
		return t;
	}

	protected BigDecimal mean() {
		return m_Values.isEmpty() ? null : total().divide(new BigDecimal(m_Values.size()), MathContext.DECIMAL64);
	}

	/** The variance of the values (over n - 1); null for fewer than two values. */
	protected BigDecimal variance() {
		int n = m_Values.size();
		if (n < 2)
			return null;
		BigDecimal mean = mean();
		BigDecimal sq = BigDecimal.ZERO;
		for (BigDecimal d : m_Values) {
			BigDecimal diff = d.subtract(mean);
			sq = sq.add(diff.multiply(diff));
		}
		return sq.divide(new BigDecimal(n - 1), MathContext.DECIMAL64);
	}

	public DataType getResultType(DataType type) {
		return type == DataType.DECIMAL ? DataType.DECIMAL : DataType.DOUBLE;
	}
}
