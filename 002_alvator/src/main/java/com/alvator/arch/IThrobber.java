package com.alvator.arch;

/**
 * The busy indicator shown in the view bar.
 */
public interface IThrobber
{
	void updateThrobber();

	void resetThrobber();

	void startInfiniteThrob();

	void stopInfiniteThrob();
}
