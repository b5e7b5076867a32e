package com.alvator.data2.function;

import com.alvator.data2.DataType;
import java.math.BigDecimal;
import java.math.MathContext;

/** The sample standard deviation (square root of the variance). */
public class StandardDeviation extends NumericFunction {
	public StandardDeviation() {
		super("Standard Deviation");
	}

	public Object getResult() {
		BigDecimal v = variance();
		return v == null ? null : typed(v.sqrt(MathContext.DECIMAL64), false);
	}
}
