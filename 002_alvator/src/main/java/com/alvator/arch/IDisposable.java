package com.alvator.arch;

/**
 * This interface is for disposable objects that free resources they hold.
 */

public interface IDisposable
{
	/**
	 * Releases the resources this object holds.
	 */
	void dispose();
}
