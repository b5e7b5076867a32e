package com.alvator.arch;

/**
 * Reports errors, warnings and progress to the user.
 */
public interface IErrorHandler
{
	void error(String message);

	void error(String message, Throwable t);

	void userError(String message);

	void warn(String message);

	void setProgress(String message);
}
