package com.alvator.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ErrorReporter;

/**
 * An engine of its own, not shared through getInstance(), that can also check a script without
 * running it.
 */
public class LocalJavaScriptEngine extends JavaScriptEngine
{
	public void setErrorReporter(ErrorReporter reporter)
	{
		m_Reporter = reporter;
	}

	/**
	 * Compiles the script; a syntax error is told to the error reporter and thrown as an
	 * EvaluatorException.
	 */
	public void validate(String name, String script)
	{
		Context cx = enter();
		try {
			if (m_Reporter != null)
				cx.setErrorReporter(m_Reporter);
			cx.compileString(script, name, 1, null);
		} finally {
			Context.exit();
		}
	}

	private ErrorReporter m_Reporter;
}
