package com.alvator.arch.licence;

/**
 * A licence: named properties, and whether it exists and has expired.
 */
public interface ILicence
{
	String getProperty(String key) throws LicenceException;

	String[] getKeys();

	boolean exists();

	boolean hasExpired();
}
