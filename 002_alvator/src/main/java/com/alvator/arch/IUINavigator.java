package com.alvator.arch;

/**
 * Follows a navigation path through the user interface.
 */
public interface IUINavigator
{
	void showUINavigator(UINavigatorPath path);
}
