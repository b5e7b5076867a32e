package com.alvator.js;

/**
 * A script failed to compile or run.
 */
public class ScriptException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ScriptException(String message)
	{
		super(message);
	}

	public ScriptException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
