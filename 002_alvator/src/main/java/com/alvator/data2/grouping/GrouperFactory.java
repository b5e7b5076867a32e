package com.alvator.data2.grouping;

import com.alvator.data2.DataType;

/**
 * The ways records can be grouped on a column of a given type. "Range", "Substring" and the
 * interval groupings (Year, Month...) take extra data; the others do not.
 */
public class GrouperFactory {

	private static final String[] ANY = { "None", "Each Value", "All" };
	private static final String[] NUMBER = { "None", "Each Value", "All", "Range" };
	private static final String[] STRING = { "None", "Each Value", "All", "Substring" };
	private static final String[] DATE = { "None", "Each Value", "All", "Year", "Quarter", "Month", "Week", "Day" };
	private static final String[] TIME = { "None", "Each Value", "All", "Hour", "Minute", "Second" };
	private static final String[] TIMESTAMP = { "None", "Each Value", "All", "Year", "Quarter", "Month", "Week",
		"Day", "Hour", "Minute", "Second" };

	public static String[] getGroupOnNames(DataType type) {
		String[] names;
		if (type == null)
			names = ANY;
		else if (type.isNumeric())
			names = NUMBER;
		else if (type == DataType.STRING)
			names = STRING;
		else if (type == DataType.DATE)
			names = DATE;
		else if (type == DataType.TIME)
			names = TIME;
		else if (type == DataType.TIMESTAMP)
			names = TIMESTAMP;
		else
			names = ANY;
		return names.clone();
	}
}
