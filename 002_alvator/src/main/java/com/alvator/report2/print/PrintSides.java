/*
 * Maps the Sides setting, one of ALL with default "OneSided", to a javax.print Sides constant.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** One or two sided print. */
public class PrintSides extends PrintAttribute
{
	public static final String NAME = "Sides";
	/**
	 * The order of ALL drives toAttribute: index 0, 1 and 2 become ONE_SIDED, TWO_SIDED_LONG_EDGE
	 * and TWO_SIDED_SHORT_EDGE, and KEYS pairs with ALL by index.
	 */
	public static final String[] ALL = {"OneSided", "TwoSidedLongEdge", "TwoSidedShortEdge"};
	public static final String[] KEYS = {"Print.Sides.OneSided", "Print.Sides.TwoSidedLongEdge", "Print.Sides.TwoSidedShortEdge"};

	public PrintSides()
	{
		super(NAME, "OneSided");
	}

	public Attribute toAttribute()
	{
		int i = indexOf(ALL, getValue());
		// A negative index from indexOf gives null.
		return i < 0 ? null : i == 0 ? Sides.ONE_SIDED : i == 1 ? Sides.TWO_SIDED_LONG_EDGE : Sides.TWO_SIDED_SHORT_EDGE;
	}
}
