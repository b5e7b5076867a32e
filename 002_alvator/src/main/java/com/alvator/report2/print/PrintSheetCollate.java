/*
 * Maps the SheetCollate setting, default "Yes", to COLLATED or UNCOLLATED.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** Whether copies are collated (Yes or No). */
public class PrintSheetCollate extends PrintAttribute
{
	public static final String NAME = "SheetCollate";

	public PrintSheetCollate()
	{
		super(NAME, "Yes");
	}

	public Attribute toAttribute()
	{
		// The match is case-sensitive: only the exact "Yes" collates, while "yes", "No" or a null
		// value gives UNCOLLATED.
		return "Yes".equals(getValue()) ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED;
	}
}
