package com.alvator.js;

import java.io.Reader;

/**
 * Finds the text of a script that another script imports.
 */
public interface IScriptResolver
{
	/**
	 * Null when there is no such script.
	 */
	Reader getReader(String name);
}
