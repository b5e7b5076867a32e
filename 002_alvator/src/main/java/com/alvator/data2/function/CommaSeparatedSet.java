package com.alvator.data2.function;

import java.util.Collection;
import java.util.LinkedHashSet;

/** The distinct non-null values as text, joined by ", " in order of first appearance. */
public class CommaSeparatedSet extends CommaSeparatedList {
	public CommaSeparatedSet() {
		super("Comma Separated Set");
	}

	protected Collection<String> newCollection() {
		return new LinkedHashSet<String>();
	}
}
