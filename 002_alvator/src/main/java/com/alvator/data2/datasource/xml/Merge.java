package com.alvator.data2.datasource.xml;

/**
 * How the several values an XPath finds for one record become the field value: SPACE joins their
 * text with spaces, EACH makes one record per value, GROUP counts them. ARRAY lists them all.
 */
public final class Merge {
	public static final Merge SPACE = new Merge("Space");
	public static final Merge EACH = new Merge("Each");
	public static final Merge GROUP = new Merge("Group");

	public static final Merge[] ARRAY = { SPACE, EACH, GROUP };

	private final String m_Name;

	private Merge(String name) {
		m_Name = name;
	}

	public String getName() {
		return m_Name;
	}

	public static Merge[] getAll() {
		return ARRAY.clone();
	}

	/** The merge of the given name; SPACE for an unknown name. */
	public static Merge getInstance(String name) {
		for (Merge m : ARRAY) {
			if (m.m_Name.equalsIgnoreCase(name))
				return m;
		}
		return SPACE;
	}

	public String toString() {
		return m_Name;
	}
}
