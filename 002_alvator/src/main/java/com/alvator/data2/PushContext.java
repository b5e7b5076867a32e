package com.alvator.data2;

import java.util.Map;

/**
 * The state of one push of records: the parameter values the data sources substitute, and an abort
 * flag that sources check between records.
 */
public interface PushContext {
	Map<String, String> getParameters();

	String getParameter(String name);

	void setParameter(String name, String value);

	/** Adds the values (as text; null stays null) to those already set. */
	void setParameters(Map<String, ?> values);

	boolean isAborted();

	void abort();

	/** Called by sources while they push, so a user interface can show progress. */
	void throb();

	/** A new context of the same kind holding a copy of this one's parameters. */
	PushContext copy();
}
