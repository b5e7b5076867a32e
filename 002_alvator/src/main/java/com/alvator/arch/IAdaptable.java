package com.alvator.arch;

/**
 * An object that hands out views of itself by type; null when it has none of that type.
 */
public interface IAdaptable
{
	<T> T getAdapter(Class<T> type);
}
