package com.alvator.data2.function;

import com.alvator.data2.DataType;
import java.math.BigDecimal;
import java.math.MathContext;

/** The middle value (the mean of the two middle values for an even count). */
public class Median extends NumericFunction {
	public Median() {
		super("Median");
	}

	public Object getResult() {
		if (m_Values.isEmpty())
			return null;
		java.util.List<BigDecimal> s = new java.util.ArrayList<BigDecimal>(m_Values);
		java.util.Collections.sort(s);
		int n = s.size();
		BigDecimal m = n % 2 == 1 ? s.get(n / 2) : s.get(n / 2 - 1).add(s.get(n / 2)).divide(new BigDecimal(2), MathContext.DECIMAL64);
		return typed(m, false);
	}
}
