package com.alvator.data2.function;

import com.alvator.data2.DataType;
import java.math.BigDecimal;
import java.math.MathContext;

/** The sample variance of the values (divided by n - 1); null for fewer than two. */
public class Variance extends NumericFunction {
	public Variance() {
		super("Variance");
	}

	public Object getResult() {
		return typed(variance(), false);
	}
}
