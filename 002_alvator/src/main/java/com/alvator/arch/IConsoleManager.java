package com.alvator.arch;

/**
 * Shows and hides the script console.
 */
public interface IConsoleManager
{
	void show();

	void hide();

	boolean isShowing();
}
