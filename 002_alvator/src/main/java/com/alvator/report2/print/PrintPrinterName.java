/*
 * Holds the PrinterName setting, empty by default, which yields no javax.print attribute.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** The printer to print on. */
public class PrintPrinterName extends PrintAttribute
{
	public static final String NAME = "PrinterName";

	public PrintPrinterName()
	{
		super(NAME, "");
	}

	public Attribute toAttribute()
	{
		// The name has no attribute form here, so null is returned whatever the value.
		return null;
	}
}
