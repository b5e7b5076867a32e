/*
 * Holds two values in public final fields, fixed at construction.
 */
package com.alvator.util;

/**
 * Two values.
 */
public class Pair<A, B>
{
	public Pair(A first, B second)
	{
		this.first = first;
		this.second = second;
	}

	public final A first;
	public final B second;
}
