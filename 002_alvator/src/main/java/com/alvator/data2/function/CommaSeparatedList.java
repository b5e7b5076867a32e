/*
 * Collects the non-null values given to update as text and joins them with ", " in getResult. The
 * collection comes from newCollection both at construction and on reset, so a subclass can swap in
 * a set or another collection. The result type is always STRING.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The non-null values as text, joined by ", " in the order given. */
public class CommaSeparatedList extends Function {
	protected Collection<String> m_Values = newCollection();

	public CommaSeparatedList() {
		this("Comma Separated List");
	}

	protected CommaSeparatedList(String name) {
		super(name);
	}

	protected Collection<String> newCollection() {
		return new ArrayList<String>();
	}

	public void reset() {
		m_Values = newCollection();
	}

	public void update(Object value) {
		if (value != null)
			m_Values.add(value.toString());
	}

	public Object getResult() {
		// No values give an empty string; 1, null, 2 give "1, 2".
		return String.join(", ", m_Values);
	}

	public DataType getResultType(DataType type) {
		return DataType.STRING;
	}
}
