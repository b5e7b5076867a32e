/*
 * Defines a fixed set of column types, each with an id, a display name and the Java class its
 * values take, and converts values between them. The constructor is private, so the constants are
 * the only instances and identity comparison is used throughout. getInstance and forClass map
 * names and classes onto those constants, falling back to UNKNOWN. cast checks the value's kind in
 * turn (string, number, date, boolean) and throws when no branch applies.
 */
package com.alvator.data2;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * The type of a data column. Instances are shared constants, found by name with getInstance.
 */
public final class DataType {

	public static final DataType UNKNOWN = new DataType(0, "Unknown", Object.class);
	public static final DataType BOOLEAN = new DataType(1, "Boolean", Boolean.class);
	public static final DataType STRING = new DataType(2, "String", String.class);
	public static final DataType DATE = new DataType(4, "Date", Date.class);
	public static final DataType LONG = new DataType(5, "Long", Long.class);
	public static final DataType DOUBLE = new DataType(6, "Double", Double.class);
	public static final DataType TIME = new DataType(12, "Time", Time.class);
	public static final DataType TIMESTAMP = new DataType(13, "Timestamp", Timestamp.class);
	public static final DataType BYTE_ARRAY = new DataType(17, "ByteArray", byte[].class);
	public static final DataType DECIMAL = new DataType(18, "Decimal", BigDecimal.class);

	/** All types, in the order they are offered to the user. */
	public static final DataType[] TYPES = { STRING, LONG, DOUBLE, DECIMAL, BOOLEAN, DATE, TIME,
		TIMESTAMP, BYTE_ARRAY, UNKNOWN };

	private final int m_Id;
	private final String m_Name;
	private final Class<?> m_Class;

	private DataType(int id, String name, Class<?> cls) {
		m_Id = id;
		m_Name = name;
		m_Class = cls;
	}

	/** The type with the given name (case is ignored); UNKNOWN when there is none. */
	public static DataType getInstance(String name) {
		if (name != null) {
			for (DataType t : TYPES) {
				// The name is trimmed and compared to the display name ignoring case, so " long "
				// gives LONG.
				if (t.m_Name.equalsIgnoreCase(name.trim()))
					return t;
			}
		}
		return UNKNOWN;
	}

	/** The type that holds values of the given Java class; UNKNOWN when none does. */
	public static DataType forClass(Class<?> cls) {
		if (cls == null)
			return UNKNOWN;
		// Smaller integer classes, primitive long and BigInteger all map to LONG; Long itself is
		// found by the class loop below.
		if (cls == Integer.class || cls == Short.class || cls == Byte.class || cls == int.class
			|| cls == long.class || cls == java.math.BigInteger.class)
			return LONG;
		if (cls == Float.class || cls == float.class || cls == double.class)
			return DOUBLE;
		if (cls == boolean.class)
			return BOOLEAN;
		// This is an exact class match. Because DATE holds java.util.Date, a plain java.util.Date
		// maps to DATE here, not TIMESTAMP.
		for (DataType t : TYPES) {
			if (t != UNKNOWN && t.m_Class == cls)
				return t;
		}
		// Reached only for classes with no exact match, such as subclasses of java.sql.Date or of
		// the other date classes.
		if (java.sql.Date.class.isAssignableFrom(cls))
			return DATE;
		if (Date.class.isAssignableFrom(cls))
			return TIMESTAMP;
		return UNKNOWN;
	}

	public int getTypeId() {
		return m_Id;
	}

	public String getTypeName() {
		return m_Name;
	}

	public String getName() {
		return m_Name;
	}

	public Class<?> getTypeClass() {
		return m_Class;
	}

	public boolean isNumeric() {
		return this == LONG || this == DOUBLE || this == DECIMAL;
	}

	public boolean isDateTime() {
		return this == DATE || this == TIME || this == TIMESTAMP;
	}

	/**
	 * Converts a value to this type's class. Null stays null; strings are parsed; numbers and dates
	 * are converted between each other. A value that cannot be converted throws
	 * IllegalArgumentException.
	 */
	public Object cast(Object value) {
		// Values already of the target class pass through unchanged; a java.sql.Timestamp cast to
		// DATE is returned as is, because DATE's class is java.util.Date.
		if (value == null || this == UNKNOWN || m_Class.isInstance(value))
			return value;
		try {
			if (this == STRING)
				return value instanceof byte[] ? new String((byte[]) value, "UTF-8") : value.toString();
			if (value instanceof String) {
				String s = ((String) value).trim();
				// Blank text gives null for every non-string target instead of an error.
				if (s.length() == 0)
					return null;
				if (this == LONG) return Long.valueOf(s);
				if (this == DOUBLE) return Double.valueOf(s);
				if (this == DECIMAL) return new BigDecimal(s);
				// Anything other than "true", "yes" (any case) or "1" gives false, never an error.
				if (this == BOOLEAN) return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1"));
				// Longer text keeps only its first 10 characters, so text in yyyy-MM-dd HH:mm:ss
				// form loses its time part.
				if (this == DATE) return java.sql.Date.valueOf(s.length() > 10 ? s.substring(0, 10) : s);
				if (this == TIME) return Time.valueOf(s);
				// Text of exactly 10 characters is read as a date at midnight; anything else must
				// fit the full timestamp form.
				if (this == TIMESTAMP) return s.length() == 10 ? new Timestamp(java.sql.Date.valueOf(s).getTime()) : Timestamp.valueOf(s);
				if (this == BYTE_ARRAY) return s.getBytes("UTF-8");
			}
			if (value instanceof Number) {
				Number n = (Number) value;
				if (this == LONG) return n.longValue();
				if (this == DOUBLE) return n.doubleValue();
				if (this == DECIMAL) return new BigDecimal(n.toString());
				// intValue truncates, so 0.5 gives false and only a whole part other than zero
				// gives true.
				if (this == BOOLEAN) return n.intValue() != 0;
				// Numbers are taken as milliseconds since the epoch for all three date types.
				if (this == DATE) return new java.sql.Date(n.longValue());
				if (this == TIME) return new Time(n.longValue());
				if (this == TIMESTAMP) return new Timestamp(n.longValue());
			}
			if (value instanceof Date) {
				long t = ((Date) value).getTime();
				if (this == LONG) return t;
				if (this == DATE) return new java.sql.Date(t);
				if (this == TIME) return new Time(t);
				if (this == TIMESTAMP) return new Timestamp(t);
			}
			if (value instanceof Boolean) {
				boolean b = (Boolean) value;
				if (this == LONG) return b ? 1L : 0L;
				if (this == DOUBLE) return b ? 1.0 : 0.0;
				if (this == DECIMAL) return b ? BigDecimal.ONE : BigDecimal.ZERO;
			}
		}
		catch (IllegalArgumentException ex) {
			// A failed parse, including NumberFormatException, is rethrown with the value and the
			// target type name.
			throw new IllegalArgumentException("Can't convert '" + value + "' to " + m_Name, ex);
		}
		catch (java.io.UnsupportedEncodingException ex) {
			// UTF-8 must be supported by every Java platform, so this is reported as a state error
			// rather than a conversion failure.
			throw new IllegalStateException(ex);
		}
		// Reached when no branch fits, for example a Date cast to DOUBLE or BOOLEAN.
		throw new IllegalArgumentException("Can't convert " + value.getClass().getName() + " to " + m_Name);
	}

	public String toString() {
		return m_Name;
	}
}
