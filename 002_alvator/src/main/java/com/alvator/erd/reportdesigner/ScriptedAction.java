/*
 * Runs a JavaScript snippet through the shared engine when the action fires. A script given to the
 * constructor is used as is; otherwise the first actionPerformed looks it up in the ERD resources
 * and caches it in m_Script. Script errors are logged to the JavaScript logger and not rethrown.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.I18N;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import nucleus.Elixir;

/** Action that executes a script, either given directly or looked up from the "<name>.Action" resource. */

public class ScriptedAction extends ERDAction
{
	public ScriptedAction(String actionName)
	{
		super(actionName);
		m_ActionName = actionName;
	}

	public ScriptedAction(String actionName, String script)
	{
		super(actionName);
		m_ActionName = actionName;
		m_Script = script;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The lookup happens on first use and is cached; a missing resource leaves m_Script null,
		// so each later event retries it and logs again.
		if (m_Script == null)
									m_Script = getAction(m_ActionName);
		if (m_Script != null)
		{
			try
			{
				m_Log.debug("Executing " + m_Script);
				// The engine is fetched from Elixir on every run rather than kept in a field.
				JavaScriptEngine js = Elixir.get(JavaScriptEngine.class);
				js.execute(m_ActionName, m_Script);
			}
			catch (ScriptException ex)
			{
				m_JSLog.warn("Script error: " + ex, ex);
			}
		}
	}

	/**
	 * A missing key is logged and mapped to null, which actionPerformed treats as nothing to run.
	 */
	protected String getAction(String name)
	{
		try
		{
			return getString(I18N.ERD, name + ".Action");
		}
		catch (MissingResourceException e)
		{
			m_Log.error("ScriptedAction missing script: " + name);
			return null;
		}
	}

	// ------------------------------------------------------------------------
	// Data members

	private String m_ActionName;
	private String m_Script;

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ERDAction.class);
	private static final ElxLoggerJ m_JSLog = ElxLoggerJ.getLogger("JavaScript");
}
