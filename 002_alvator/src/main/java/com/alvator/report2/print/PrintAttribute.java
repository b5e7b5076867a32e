package com.alvator.report2.print;

import javax.print.attribute.Attribute;

/**
 * A print setting kept in a report's print render details as a parameter (name and text value),
 * and applied to a print job as a javax.print attribute.
 */
public abstract class PrintAttribute implements Comparable<PrintAttribute>
{
	protected PrintAttribute(String name, String value)
	{
		m_Name = name;
		m_Value = value;
	}

	/** The setting for a render-details parameter, or null if the name is no print setting. */
	public static PrintAttribute create(String name, String value)
	{
		PrintAttribute pa;
		if (PrintChromacity.NAME.equals(name)) pa = new PrintChromacity();
		else if (PrintCopies.NAME.equals(name)) pa = new PrintCopies();
		else if (PrintJobName.NAME.equals(name)) pa = new PrintJobName();
		else if (PrintMediaTray.NAME.equals(name)) pa = new PrintMediaTray();
		else if (PrintNumberUp.NAME.equals(name)) pa = new PrintNumberUp();
		else if (PrintPageRange.NAME.equals(name)) pa = new PrintPageRange();
		else if (PrintPrinterResolution.NAME.equals(name)) pa = new PrintPrinterResolution();
		else if (PrintPrintQuality.NAME.equals(name)) pa = new PrintPrintQuality();
		else if (PrintSides.NAME.equals(name)) pa = new PrintSides();
		else if (PrintSheetCollate.NAME.equals(name)) pa = new PrintSheetCollate();
		else if (PrintPrinterName.NAME.equals(name)) pa = new PrintPrinterName();
		else return null;
		pa.setValue(value);
		return pa;
	}

	public String getName()
	{
		return m_Name;
	}

	public String getValue()
	{
		return m_Value;
	}

	public void setValue(String value)
	{
		m_Value = value;
	}

	/** The javax.print attribute for the value, or null if the value does not give one. */
	public abstract Attribute toAttribute();

	public String toString()
	{
		return m_Name;
	}

	/** Attributes are listed by name. */
	public int compareTo(PrintAttribute other)
	{
		return m_Name.compareTo(other.m_Name);
	}

	/** The index of value in all, or -1. */
	protected static int indexOf(String[] all, String value)
	{
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].equals(value))
			{
				return i;
			}
		}
		return -1;
	}

	protected static int intValue(String value, int dflt)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException ex)
		{
			return dflt;
		}
	}

	private final String m_Name;
	private String m_Value;
}
