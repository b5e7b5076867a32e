package com.alvator.data2.datasource.filter;

/**
 * The kinds of condition a filter column or a cell render can have. Each is known by its name,
 * which is what a saved report or data source keeps (the empty name is NONE).
 */
public final class When {
	public static final When NONE = new When("");
	public static final When EQUALS = new When("Equals");
	public static final When NOT_EQUALS = new When("Not Equals");
	public static final When MORE_THAN = new When("More Than");
	public static final When NOT_MORE_THAN = new When("Not More Than");
	public static final When LESS_THAN = new When("Less Than");
	public static final When NOT_LESS_THAN = new When("Not Less Than");
	public static final When MATCHES = new When("Matches");
	public static final When NOT_MATCHES = new When("Not Matches");
	public static final When SCRIPT = new When("Script");
	public static final When NOT_SCRIPT = new When("Not Script");
	public static final When IN_DATASET = new When("In Dataset");
	public static final When NOT_IN_DATASET = new When("Not In Dataset");

	private static final When[] ALL = { NONE, EQUALS, NOT_EQUALS, MORE_THAN, NOT_MORE_THAN, LESS_THAN, NOT_LESS_THAN,
		MATCHES, NOT_MATCHES, SCRIPT, NOT_SCRIPT, IN_DATASET, NOT_IN_DATASET };

	private final String m_Name;

	private When(String name) {
		m_Name = name;
	}

	public String getName() {
		return m_Name;
	}

	public static When[] getAll() {
		return ALL.clone();
	}

	/** The When of this name; null or an unknown name gives NONE. */
	public static When getInstance(String name) {
		if (name != null)
			for (When w : ALL)
				if (w.m_Name.equals(name))
					return w;
		return NONE;
	}

	public String toString() {
		return m_Name;
	}
}
