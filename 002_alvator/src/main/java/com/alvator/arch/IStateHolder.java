package com.alvator.arch;

/**
 * Holds state that is saved when the window closes.
 */
public interface IStateHolder
{
	void saveAnyChanges();
}
