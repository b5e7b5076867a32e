package com.alvator.js;

import java.util.List;

import org.mozilla.javascript.Scriptable;

/**
 * Runs a script on an engine of its own, with the given scopes stacked on the engine's global
 * scope (the last scope of the list is the innermost).
 */
public class ScriptManager
{
	public ScriptManager(String name)
	{
		m_Name = name;
	}

	/**
	 * Evaluates the script and returns its value, as a Java object where the value wraps one.
	 */
	public Object evaluate(List scopes, String name, String source) throws ScriptException
	{
		JavaScriptEngine engine = new JavaScriptEngine();
		try {
			for (Object scope : scopes)
				engine.pushScope((Scriptable) scope);
			return engine.evaluate(name == null ? m_Name : name, source);
		} finally {
			engine.dispose();
		}
	}

	private final String m_Name;
}
