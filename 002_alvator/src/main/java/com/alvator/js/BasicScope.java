package com.alvator.js;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A scope that makes the entries of a map visible to scripts, each Java value under its key.
 * Names the script declares itself are kept in the scope as usual.
 */
public class BasicScope extends ScriptableObject
{
	private static final long serialVersionUID = 1L;

	public BasicScope(Map variables)
	{
		m_Variables = variables;
	}

	public String getClassName()
	{
		return "BasicScope";
	}

	public boolean has(String name, Scriptable start)
	{
		return m_Variables.containsKey(name) || super.has(name, start);
	}

	public Object get(String name, Scriptable start)
	{
		if (m_Variables.containsKey(name))
			return Context.javaToJS(m_Variables.get(name), this);
		return super.get(name, start);
	}

	private final Map m_Variables;
}
