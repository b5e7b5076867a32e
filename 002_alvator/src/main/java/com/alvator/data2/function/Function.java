package com.alvator.data2.function;

import com.alvator.data2.DataType;

/**
 * An aggregate: values are given one at a time with update, getResult gives the aggregate of the
 * values so far, and reset starts again. Null values are skipped unless a function says otherwise.
 */
public abstract class Function implements Cloneable {
	private final String m_Name;
	protected DataType m_Type = DataType.UNKNOWN;

	protected Function(String name) {
		m_Name = name;
	}

	public String getName() {
		return m_Name;
	}

	/** The type of the values given to update. */
	public DataType getDataType() {
		return m_Type;
	}

	public void setDataType(DataType type) {
		m_Type = type == null ? DataType.UNKNOWN : type;
	}

	/** The type of the result for values of the given type. */
	public DataType getResultType(DataType type) {
		return type;
	}

	/** The name of the column that holds this function's result over the named column, e.g. "Sum of Price". */
	public String getResultName(String column) {
		return m_Name + " of " + column;
	}

	public abstract void reset();

	public abstract void update(Object value);

	public abstract Object getResult();

	/** A new function of the same kind and type, with nothing added. */
	public Function newInstance() {
		try {
			Function f = (Function) clone();
			f.reset();
			return f;
		}
		catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass();
	}

	public int hashCode() {
		return m_Name.hashCode();
	}

	public String toString() {
		return m_Name;
	}
}
