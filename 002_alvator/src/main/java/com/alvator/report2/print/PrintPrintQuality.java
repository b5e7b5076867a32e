/*
 * Maps the PrintQuality setting, one of ALL with default "Normal", to the matching javax.print
 * PrintQuality constant.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** Draft, normal or high quality. */
public class PrintPrintQuality extends PrintAttribute
{
	public static final String NAME = "PrintQuality";
	/**
	 * The order matters: toAttribute maps index 0, 1 and 2 to DRAFT, NORMAL and HIGH, and KEYS
	 * lines up with ALL index for index.
	 */
	public static final String[] ALL = {"Draft", "Normal", "High"};
	public static final String[] KEYS = {"Print.PrintQuality.Draft", "Print.PrintQuality.Normal", "Print.PrintQuality.High"};

	public PrintPrintQuality()
	{
		super(NAME, "Normal");
	}

	public Attribute toAttribute()
	{
		int i = indexOf(ALL, getValue());
		// A negative index, meaning a value not found in ALL, gives null.
		return i < 0 ? null : i == 0 ? PrintQuality.DRAFT : i == 1 ? PrintQuality.NORMAL : PrintQuality.HIGH;
	}
}
