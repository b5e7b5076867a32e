package com.alvator.js;

import java.util.ArrayDeque;
import java.util.Deque;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs JavaScript with Rhino. Each thread has its own engine through getInstance(); scopes pushed
 * on top of the global scope make more names visible to the scripts run meanwhile.
 */
public class JavaScriptEngine
{
	private static final ThreadLocal<JavaScriptEngine> INSTANCE = new ThreadLocal<JavaScriptEngine>();

	private static volatile IScriptResolver s_Resolver;

	/**
	 * The engine of the calling thread, made on first use.
	 */
	public static JavaScriptEngine getInstance()
	{
		JavaScriptEngine engine = INSTANCE.get();
		if (engine == null) {
			engine = new JavaScriptEngine();
			INSTANCE.set(engine);
		}
		return engine;
	}

	/**
	 * Drops the calling thread's engine; the next getInstance() makes a new one.
	 */
	public static void disposeInstance()
	{
		JavaScriptEngine engine = INSTANCE.get();
		INSTANCE.remove();
		if (engine != null)
			engine.dispose();
	}

	/**
	 * Sets how importScript(path) finds scripts.
	 */
	public static void setResolver(IScriptResolver resolver)
	{
		s_Resolver = resolver;
	}

	public static IScriptResolver getResolver()
	{
		return s_Resolver;
	}

	public JavaScriptEngine()
	{
		reset();
	}

	/**
	 * Evaluates the script in the current scope and returns its value, as a Java object where the
	 * value wraps one.
	 */
	public Object evaluate(String name, String script) throws ScriptException
	{
		Context cx = enter();
		try {
			Object result = cx.evaluateString(m_Scope, script, name, 1, null);
			if (result instanceof org.mozilla.javascript.Wrapper)
				result = ((org.mozilla.javascript.Wrapper) result).unwrap();
			return result;
		} catch (RhinoException ex) {
			throw new ScriptException(name + ": " + ex.getMessage(), ex);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Runs the script in the current scope for its effects.
	 */
	public void execute(String name, String script) throws ScriptException
	{
		evaluate(name, script);
	}

	/**
	 * The innermost scope that scripts run in.
	 */
	public Scriptable getScope()
	{
		return m_Scope;
	}

	/**
	 * Runs later scripts in the given scope, whose names hide those of the current one.
	 */
	public void pushScope(Scriptable scope)
	{
		scope.setParentScope(m_Scope);
		m_Scopes.push(m_Scope);
		m_Scope = scope;
	}

	/**
	 * Returns to the scope before the last pushScope.
	 */
	public void popScope()
	{
		if (!m_Scopes.isEmpty())
			m_Scope = m_Scopes.pop();
	}

	/**
	 * Starts afresh: a new global scope, with no pushed scopes and no names declared before.
	 */
	public void reset()
	{
		Context cx = enter();
		try {
			m_Global = new Global(cx);
		} finally {
			Context.exit();
		}
		m_Scopes.clear();
		m_Scope = m_Global;
	}

	/**
	 * Makes the Java object visible to scripts under the name, in the current scope.
	 */
	public void declareBean(String name, Object value)
	{
		Context cx = enter();
		try {
			org.mozilla.javascript.ScriptableObject.putProperty(m_Scope, name, Context.javaToJS(value, m_Scope));
		} finally {
			Context.exit();
		}
	}

	/**
	 * The log that script results are written to.
	 */
	public ScriptLog getLog()
	{
		return m_Log;
	}

	public void dispose()
	{
		m_Scopes.clear();
		m_Scope = m_Global;
	}

	protected Context enter()
	{
		Context cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	/**
	 * Writes script output to the "JavaScript" logger.
	 */
	public static class ScriptLog
	{
		private final Logger m_Logger = LoggerFactory.getLogger("JavaScript");

		public void info(Object message)
		{
			m_Logger.info(String.valueOf(message));
		}
	}

	private Global m_Global;
	private Scriptable m_Scope;
	private final Deque<Scriptable> m_Scopes = new ArrayDeque<Scriptable>();
	private final ScriptLog m_Log = new ScriptLog();
}
