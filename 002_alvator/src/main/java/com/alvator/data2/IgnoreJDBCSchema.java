package com.alvator.data2;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Database schemas that hold system tables and are left out of schema listings: the usual system
 * schemas, plus those named (comma separated) in system property "elx.jdbc.ignore-schemas".
 */
public class IgnoreJDBCSchema {
	private static final String[] SYSTEM = { "pg_catalog", "pg_toast", "information_schema", "sys", "sysibm",
		"syscat", "sysstat", "sysfun", "sysproc", "mysql", "performance_schema", "ctxsys", "mdsys", "xdb", "system" };

	public static boolean ignore(String schema) {
		if (schema == null)
			return false;
		Set<String> set = new HashSet<String>();
		for (String s : SYSTEM)
			set.add(s);
		String extra = System.getProperty("elx.jdbc.ignore-schemas");
		if (extra != null) {
			for (String s : extra.split(","))
				if (s.trim().length() > 0)
					set.add(s.trim().toLowerCase(Locale.ENGLISH));
		}
		return set.contains(schema.toLowerCase(Locale.ENGLISH));
	}
}
