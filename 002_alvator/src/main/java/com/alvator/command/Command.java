package com.alvator.command;

/**
 * An edit that can be done, undone and redone.
 */
public interface Command
{
	void doIt();

	void undoIt();

	void redoIt();
}
