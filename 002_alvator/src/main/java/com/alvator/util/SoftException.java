/*
 * An unchecked exception that carries a checked one as its cause, so it can pass through methods
 * that declare no checked exceptions.
 */
package com.alvator.util;

@SuppressWarnings("serial")
public class SoftException
extends RuntimeException
{
	public SoftException(Exception cause)
	{
		super(cause);
	}
}
