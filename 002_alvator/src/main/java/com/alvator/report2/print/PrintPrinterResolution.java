/*
 * Maps the PrinterResolution setting, default "300", to a javax.print PrinterResolution in dots
 * per inch.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** The printer resolution in dots per inch. */
public class PrintPrinterResolution extends PrintAttribute
{
	public static final String NAME = "PrinterResolution";

	public PrintPrinterResolution()
	{
		super(NAME, "300");
	}

	public Attribute toAttribute()
	{
		// A result of 0 or less gives null; "300" gives 300 by 300 dpi, the same for cross-feed
		// and feed.
		int dpi = intValue(getValue(), 0);
		return dpi <= 0 ? null : new PrinterResolution(dpi, dpi, PrinterResolution.DPI);
	}
}
