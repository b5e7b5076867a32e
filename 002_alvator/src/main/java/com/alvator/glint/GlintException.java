package com.alvator.glint;

/** Glint content could not be read or written. */
public class GlintException extends RuntimeException
{
	public GlintException(String message)
	{
		super(message);
	}

	public GlintException(String message, Throwable cause)
	{
		super(message, cause);
	}

	private static final long serialVersionUID = 1L;
}
