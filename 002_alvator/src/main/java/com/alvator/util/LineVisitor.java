package com.alvator.util;

/**
 * Told of each line of a file in turn.
 */
public interface LineVisitor
{
	void acceptLine(int number, String line);
}
