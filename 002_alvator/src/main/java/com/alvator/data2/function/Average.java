package com.alvator.data2.function;

import com.alvator.data2.DataType;
import java.math.BigDecimal;
import java.math.MathContext;

/** The mean of the values; null when there are none. */
public class Average extends NumericFunction {
	public Average() {
		super("Average");
	}

	public Object getResult() {
		return typed(mean(), false);
	}
}
