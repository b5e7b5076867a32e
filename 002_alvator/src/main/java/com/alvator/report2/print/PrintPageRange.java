/*
 * Maps the PageRanges setting, default "1", to a javax.print PageRanges attribute.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** The pages to print, e.g. 1-3,5. */
public class PrintPageRange extends PrintAttribute
{
	public static final String NAME = "PageRanges";

	public PrintPageRange()
	{
		super(NAME, "1");
	}

	public Attribute toAttribute()
	{
		// PageRanges rejects text it cannot parse with a RuntimeException, so catching it here
		// makes a bad value give null instead of failing.
		try
		{
			return new PageRanges(getValue());
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}
}
