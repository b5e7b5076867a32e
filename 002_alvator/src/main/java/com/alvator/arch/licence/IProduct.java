package com.alvator.arch.licence;

/**
 * The licensed product: its name, major version and licence file name.
 */
public interface IProduct
{
	String getLicenceFileName();

	String getProductName();

	int getMajorVersion();
}
