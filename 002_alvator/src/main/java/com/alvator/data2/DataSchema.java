/*
 * Describes a row layout as parallel arrays of column names, types and per-column attributes, all
 * of one length, and converts values to and from text. Name lookups go through getColumnIndex,
 * which honours the case-sensitivity flag. Both format and parse pick a date, time or timestamp
 * pattern by type and build a new SimpleDateFormat from the current pattern on each call. The
 * three patterns are the only mutable state; equals compares them, while hashCode covers only
 * names and types.
 */
package com.alvator.data2;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The columns of a data source: names, types and attributes, plus the date, time and timestamp
 * patterns used to format and parse values of those types as text.
 */
public class DataSchema {

	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";
	public static final String DEFAULT_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final boolean m_CaseSensitive;
	private final String[] m_Names;
	private final DataType[] m_Types;
	private final DataAttributes[] m_Attributes;
	private String m_DateFormat = DEFAULT_DATE_FORMAT;
	private String m_TimeFormat = DEFAULT_TIME_FORMAT;
	private String m_TimestampFormat = DEFAULT_TIMESTAMP_FORMAT;

	public DataSchema() {
		this(true, new String[0], new DataType[0]);
	}

	public DataSchema(boolean caseSensitive, String[] names, DataType[] types) {
		this(caseSensitive, names, types, null);
	}

	public DataSchema(boolean caseSensitive, String[] names, DataType[] types, DataAttributes[] attributes) {
		// Names and types are parallel arrays, so a mismatch is rejected before anything is
		// stored; 3 names with 2 types gives "Schema has 3 names and 2 types".
		if (names.length != types.length)
			throw new IllegalArgumentException("Schema has " + names.length + " names and " + types.length + " types");
		m_CaseSensitive = caseSensitive;
		// Cloned so later changes to the caller's arrays do not alter the schema.
		m_Names = names.clone();
		m_Types = types.clone();
		m_Attributes = new DataAttributes[names.length];
		for (int i = 0; i < names.length; i++) {
			// A missing attributes array, a shorter one or a null entry each give an empty
			// DataAttributes, so every column index has a non-null entry.
			DataAttributes a = attributes != null && i < attributes.length ? attributes[i] : null;
			m_Attributes[i] = a != null ? a : new DataAttributes();
		}
	}

	public DataSchema(boolean caseSensitive, SchemaItem[] items) {
		// Columns built from SchemaItems get only empty attributes.
		this(caseSensitive, names(items), types(items));
	}

	private static String[] names(SchemaItem[] items) {
		String[] s = new String[items.length];
		for (int i = 0; i < items.length; i++) s[i] = items[i].name;
		return s;
	}

	private static DataType[] types(SchemaItem[] items) {
		DataType[] s = new DataType[items.length];
		for (int i = 0; i < items.length; i++) s[i] = items[i].type;
		return s;
	}

	public boolean isCaseSensitive() {
		return m_CaseSensitive;
	}

	public int getColumnCount() {
		return m_Names.length;
	}

	public String getColumnName(int col) {
		return m_Names[col];
	}

	public DataType getColumnType(int col) {
		return m_Types[col];
	}

	public String[] getColumnNames() {
		return m_Names.clone();
	}

	public DataType[] getColumnTypes() {
		return m_Types.clone();
	}

	/** The index of the named column, or -1. Names are compared ignoring case unless the schema is case sensitive. */
	public int getColumnIndex(String name) {
		if (name == null)
			return -1;
		for (int i = 0; i < m_Names.length; i++) {
			// The first match wins: with case-insensitive names "Id" and "ID" both present,
			// looking up "id" returns the lower index.
			if (m_CaseSensitive ? m_Names[i].equals(name) : m_Names[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	public DataAttributes getAttributes(int col) {
		return m_Attributes[col];
	}

	/** The first attribute of the given class on a column, or null. */
	public DataAttribute getAttribute(int col, Class<? extends DataAttribute> cls) {
		return m_Attributes[col].getAttribute(cls);
	}

	public List<SchemaItem> getColumns() {
		List<SchemaItem> list = new ArrayList<SchemaItem>();
		for (int i = 0; i < m_Names.length; i++)
			list.add(new SchemaItem(m_Names[i], m_Types[i]));
		// Built fresh on every call and wrapped read-only.
		return Collections.unmodifiableList(list);
	}

	public String getDateFormat() {
		return m_DateFormat;
	}

	public void setDateFormat(String format) {
		// Null or blank falls back to the default, so the pattern fields are never null, which
		// equals depends on.
		m_DateFormat = empty(format) ? DEFAULT_DATE_FORMAT : format;
	}

	public String getTimeFormat() {
		return m_TimeFormat;
	}

	public void setTimeFormat(String format) {
		m_TimeFormat = empty(format) ? DEFAULT_TIME_FORMAT : format;
	}

	public String getTimestampFormat() {
		return m_TimestampFormat;
	}

	public void setTimestampFormat(String format) {
		m_TimestampFormat = empty(format) ? DEFAULT_TIMESTAMP_FORMAT : format;
	}

	/** Takes the date, time and timestamp patterns of the other schema. */
	public void setFormats(DataSchema other) {
		setDateFormat(other.getDateFormat());
		setTimeFormat(other.getTimeFormat());
		setTimestampFormat(other.getTimestampFormat());
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private String pattern(DataType type) {
		if (type == DataType.DATE) return m_DateFormat;
		if (type == DataType.TIME) return m_TimeFormat;
		// Any type other than DATE or TIME, null included, gets the timestamp pattern.
		return m_TimestampFormat;
	}

	/** Shows a value as text: dates with this schema's patterns, null as an empty string. */
	public String format(DataType type, Object value) {
		if (value == null)
			return "";
		// A Date is formatted by pattern only for date-like, null, UNKNOWN or STRING types; the
		// last three use the timestamp pattern, while a Date in a LONG column falls through to
		// toString.
		if (value instanceof Date && (type == null || type.isDateTime() || type == DataType.UNKNOWN || type == DataType.STRING))
			return new SimpleDateFormat(pattern(type == null || !type.isDateTime() ? DataType.TIMESTAMP : type)).format((Date) value);
		// Plain notation avoids exponents, so a value held as 1E+3 prints as 1000.
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		// Byte arrays become Base64 text, the form parse decodes for BYTE_ARRAY.
		if (value instanceof byte[])
			return java.util.Base64.getEncoder().encodeToString((byte[]) value);
		return value.toString();
	}

	/**
	 * Reads text as a value of the type: dates with this schema's patterns, other types through
	 * DataType.cast. Empty text gives null; text that does not fit throws IllegalArgumentException.
	 */
	public Object parse(DataType type, String text) {
		if (text == null)
			return null;
		// This check comes before the blank test, so a blank string stays as it is for STRING and
		// UNKNOWN but becomes null for every other type.
		if (type == DataType.STRING || type == DataType.UNKNOWN)
			return text;
		if (text.trim().length() == 0)
			return null;
		if (type.isDateTime()) {
			SimpleDateFormat f = new SimpleDateFormat(pattern(type));
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them into the next year.
			f.setLenient(false);
			try {
				// The text is trimmed, and the parsed instant is wrapped in the java.sql class
				// that matches the column type.
				long t = f.parse(text.trim()).getTime();
				if (type == DataType.DATE) return new java.sql.Date(t);
				if (type == DataType.TIME) return new java.sql.Time(t);
				return new java.sql.Timestamp(t);
			}
			catch (ParseException ex) {
				throw new IllegalArgumentException("'" + text + "' does not match " + pattern(type), ex);
			}
		}
		if (type == DataType.BYTE_ARRAY)
			return java.util.Base64.getDecoder().decode(text.trim());
		// Every remaining type goes to DataType.cast, which trims the text itself.
		return type.cast(text);
	}

	public boolean equals(Object o) {
		if (!(o instanceof DataSchema))
			return false;
		DataSchema s = (DataSchema) o;
		return m_CaseSensitive == s.m_CaseSensitive && Arrays.equals(m_Names, s.m_Names)
			&& Arrays.equals(m_Types, s.m_Types) && Arrays.equals(m_Attributes, s.m_Attributes)
			&& m_DateFormat.equals(s.m_DateFormat) && m_TimeFormat.equals(s.m_TimeFormat)
			&& m_TimestampFormat.equals(s.m_TimestampFormat);
	}

	public int hashCode() {
		// Attributes and patterns are left out, which stays consistent with equals because equal
		// schemas always have equal names and types.
		return Arrays.hashCode(m_Names) * 31 + Arrays.hashCode(m_Types);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("DataSchema[");
		for (int i = 0; i < m_Names.length; i++)
			sb.append(i > 0 ? ", " : "").append(m_Names[i]).append(':').append(m_Types[i]);
		return sb.append(']').toString();
	}
}
