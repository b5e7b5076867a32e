package com.alvator.arch.licence;

/**
 * Gives the licence in force.
 */
public interface ILicenceHolder
{
	ILicence getLicence();
}
