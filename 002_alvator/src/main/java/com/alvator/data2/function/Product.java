/*
 * Multiplies the kept values exactly as BigDecimal and gives null when there are none; its result
 * type follows the input type, not the numeric default.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import java.math.BigDecimal;
import java.math.MathContext;

/** The product of the values. */
public class Product extends NumericFunction {
	public Product() {
		super("Product");
	}

	public Object getResult() {
		if (m_Values.isEmpty())
			return null;
		BigDecimal p = BigDecimal.ONE;
		for (BigDecimal d : m_Values)
			p = p.multiply(d);
		return typed(p, true);
	}

	public DataType getResultType(DataType type) {
		return type;
	}
}
