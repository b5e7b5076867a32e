package com.alvator.arch;

/**
 * Shows a progress message.
 */
public interface IProgressDisplayer
{
	void setProgress(String message);
}
