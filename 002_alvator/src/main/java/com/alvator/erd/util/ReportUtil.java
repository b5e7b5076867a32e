/*
 * Builds a fresh default name for a new data source, page setup, section or style. Each method
 * gathers the names already present in a RawReport into a set and passes it, with a type prefix,
 * to getName, which counts up from one until the prefix plus the number is not taken.
 */
package com.alvator.erd.util;

import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;

import java.util.HashSet;
import java.util.Set;

/**
 *  This class holds utility methods for finding names in {@link RawReport}.
 */
public class ReportUtil {
	public static String getNextDataSourceName(RawReport report) {
		Set names = new HashSet();
		for (DataSource ds : report.getDataSourceList())
			names.add(ds.getName());
		return getName(names, "DataSource ");
	}
	public static String getNextPageSetupName(RawReport report) {
		Set names = new HashSet();
		for (PageSetup ps : report.getPageSetupList())
			names.add(ps.getName());
		return getName(names, "PageSetup ");
	}
	public static String getNextSectionName(RawReport report) {
		Set names = new HashSet();
		for (Section s : report.getSectionList())
			names.add(s.getName());
		int i = 1;
		while (names.contains("Section " + i))
			i++;
		return getName(names, "Section ");
	}
	public static String getNextStyleName(RawReport report) {
		Set names = new HashSet();
		for (Style s : report.getStyleMap().values())
			names.add(s.getName());
		return getName(names, "Style ");
	}	
	/** Create a name from base that is not in the set. */
	public static String getName(Set<String> names, String base) {
		int i = 1;
		while (names.contains(base + i))
			i++;
		return base + i;
	}

}
