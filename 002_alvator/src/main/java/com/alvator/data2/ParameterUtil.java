package com.alvator.data2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helpers for parameter lists and parameter type texts such as "choice(a,b,c)" and
 * "lookup(datasource,column)".
 */
public class ParameterUtil {

	/** Parameters whose names start with "elx." are set by the program and never asked for. */
	public static boolean ignoreParam(Parameter p) {
		return p == null || p.getName() == null || p.getName().startsWith("elx.");
	}

	/** The number of parameters in the list the user must be asked for. */
	public static int getParamCount(Collection<?> params) {
		int count = 0;
		if (params != null) {
			for (Object o : params) {
				if (o instanceof Parameter && !ignoreParam((Parameter) o))
					count++;
			}
		}
		return count;
	}

	/** The arguments inside "name(...)", split at commas and trimmed; none when the text has no brackets. */
	private static String[] args(String type) {
		if (type == null)
			return new String[0];
		int open = type.indexOf('(');
		int close = type.lastIndexOf(')');
		if (open < 0 || close < open)
			return new String[0];
		String[] parts = type.substring(open + 1, close).split(",");
		List<String> list = new ArrayList<String>();
		for (String s : parts) {
			if (s.trim().length() > 0)
				list.add(s.trim());
		}
		return list.toArray(new String[0]);
	}

	public static String[] getChoices(String type) {
		return args(type);
	}

	/** The data source name and column of a lookup type. */
	public static String[] getLookup(String type) {
		return args(type);
	}

	/** The choice equal to the default value (compared as text), or the first choice, or null. */
	public static Object getValue(String defaultValue, Object[] choices) {
		if (choices == null || choices.length == 0)
			return null;
		for (Object c : choices) {
			if (c != null && c.toString().equals(defaultValue))
				return c;
		}
		return choices[0];
	}

	/**
	 * The sorted distinct values of the lookup column (args[1], or the first column) of the data
	 * source args[0]. Nothing is offered when the source is missing or fails.
	 */
	public static Object[] lookupChoices(DSLookup lookup, String[] args) {
		if (lookup == null || args == null || args.length == 0)
			return new Object[0];
		try {
			IDataSource ds = lookup.getDataSource(args[0]);
			if (ds == null)
				return new Object[0];
			DataTable table = DataTable.build(new DefaultPushContext(), ds);
			int col = args.length > 1 ? table.getSchema().getColumnIndex(args[1]) : 0;
			if (col < 0)
				return new Object[0];
			Set<String> values = new TreeSet<String>();
			for (DataRecord r : table.getRecords()) {
				Object v = r.getData(col);
				if (v != null)
					values.add(table.getSchema().format(table.getSchema().getColumnType(col), v));
			}
			return values.toArray();
		}
		catch (DataException ex) {
			return new Object[0];
		}
	}
}
