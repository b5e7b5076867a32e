/*
 * Immutable holder of the three IProduct values, fixed at construction and returned unchanged by
 * the getters. The constructor does no checking, so null names pass through.
 */
package com.alvator.arch.licence;

/**
 * The licensed product as the designer registers it.
 */
public class Product implements IProduct
{
	public Product(String licenceFileName, String productName, int majorVersion)
	{
		m_LicenceFileName = licenceFileName;
		m_ProductName = productName;
		m_MajorVersion = majorVersion;
	}

	@Override
	public String getLicenceFileName()
	{
		return m_LicenceFileName;
	}

	@Override
	public String getProductName()
	{
		return m_ProductName;
	}

	@Override
	public int getMajorVersion()
	{
		return m_MajorVersion;
	}

	private final String m_LicenceFileName;
	private final String m_ProductName;
	private final int m_MajorVersion;
}
