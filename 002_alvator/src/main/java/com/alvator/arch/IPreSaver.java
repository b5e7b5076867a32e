package com.alvator.arch;

/**
 * Asked before the window closes; false keeps it open.
 */
public interface IPreSaver
{
	boolean preSaveAnyChanges();
}
