/*
 * The copy count setting, "1" by default.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** The number of copies. */
public class PrintCopies extends PrintAttribute
{
	public static final String NAME = "Copies";

	public PrintCopies()
	{
		super(NAME, "1");
	}

	public Attribute toAttribute()
	{
		// A value that does not parse gives 1, and counts below 1 are raised to 1, which Copies
		// requires; "0" gives Copies(1).
		return new Copies(Math.max(1, intValue(getValue(), 1)));
	}
}
