package com.alvator.data2.function;

import com.alvator.data2.DataType;
import java.math.BigDecimal;
import java.math.MathContext;

/** The total of the values; a whole number when every value is whole. */
public class Sum extends NumericFunction {
	public Sum() {
		super("Sum");
	}

	public Object getResult() {
		return m_Values.isEmpty() ? null : typed(total(), true);
	}

	public DataType getResultType(DataType type) {
		return type;
	}
}
