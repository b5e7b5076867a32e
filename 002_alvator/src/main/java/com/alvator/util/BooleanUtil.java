package com.alvator.util;

/** Reads a flag that may be held as a Boolean or as text. */
public final class BooleanUtil
{
	/** @return true for Boolean.TRUE and for the texts "true", "yes" and "on" (any case) */
	public static boolean value(Object flag)
	{
		if (flag instanceof Boolean)
		{
			return ((Boolean) flag).booleanValue();
		}
		if (flag == null)
		{
			return false;
		}
		String s = flag.toString().trim();
		return "true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s) || "on".equalsIgnoreCase(s);
	}

	private BooleanUtil()
	{
	}
}
