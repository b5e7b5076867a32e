package com.alvator.js;

import java.io.IOException;
import java.io.Reader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.ScriptableObject;

/**
 * The top-level scope of a JavaScriptEngine: the standard objects, Java package access and
 * importScript(path), which runs a script that the resolver finds.
 */
public class Global extends ImporterTopLevel
{
	private static final long serialVersionUID = 1L;

	public Global(Context cx)
	{
		super(cx);
		defineFunctionProperties(new String[] { "importScript" }, Global.class, ScriptableObject.DONTENUM);
	}

	/**
	 * importScript(path): evaluates the named script in this scope.
	 */
	public static Object importScript(Context cx, org.mozilla.javascript.Scriptable thisObj, Object[] args, Function funObj)
		throws IOException
	{
		if (args.length < 1)
			throw Context.reportRuntimeError("importScript(path) needs a path");
		String path = Context.toString(args[0]);
		IScriptResolver resolver = JavaScriptEngine.getResolver();
		Reader reader = resolver == null ? null : resolver.getReader(path);
		if (reader == null)
			throw Context.reportRuntimeError("Script not found: " + path);
		try {
			return cx.evaluateReader(ScriptableObject.getTopLevelScope(funObj), reader, path, 1, null);
		} finally {
			reader.close();
		}
	}
}
