package com.alvator.data2;

import java.util.Arrays;

/**
 * A parameter a data source asks for: its name, its type text (e.g. "string", "choice(a,b)",
 * "lookup(ds,column)", "date...") and its default value, plus the names of the parameters it
 * depends on.
 */
public class Parameter {
	private String m_Name;
	private String m_Type;
	private String m_DefaultValue;
	private String[] m_Dependencies;

	public Parameter() {
		this("", "", "");
	}

	public Parameter(String name, String type, String defaultValue) {
		this(name, type, defaultValue, new String[0]);
	}

	public Parameter(String name, String type, String defaultValue, String[] dependencies) {
		m_Name = name;
		m_Type = type == null ? "" : type;
		m_DefaultValue = defaultValue == null ? "" : defaultValue;
		m_Dependencies = dependencies == null ? new String[0] : dependencies;
	}

	public Parameter(nucleus.param.Parameter p) {
		this(p.name(), p.paramType(), p.defaultValue(), p.dependenciesArray());
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public String getType() {
		return m_Type;
	}

	public String getDefaultValue() {
		return m_DefaultValue;
	}

	public String[] getDependencies() {
		return m_Dependencies.clone();
	}

	/** The text that refers to this parameter's value from elsewhere: ${name}. */
	public String getDollarSubstitution() {
		return "${" + m_Name + "}";
	}

	public boolean equals(Object o) {
		if (!(o instanceof Parameter))
			return false;
		Parameter p = (Parameter) o;
		return eq(m_Name, p.m_Name) && eq(m_Type, p.m_Type) && eq(m_DefaultValue, p.m_DefaultValue)
			&& Arrays.equals(m_Dependencies, p.m_Dependencies);
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		return m_Name == null ? 0 : m_Name.hashCode();
	}

	public String toString() {
		return m_Name + "#" + m_Type + "#" + m_DefaultValue;
	}
}
