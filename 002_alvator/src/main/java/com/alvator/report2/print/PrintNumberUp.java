/*
 * Maps the NumberUp setting, default "1", to a javax.print NumberUp attribute giving report pages
 * per sheet.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** Report pages printed on each sheet. */
public class PrintNumberUp extends PrintAttribute
{
	public static final String NAME = "NumberUp";

	public PrintNumberUp()
	{
		super(NAME, "1");
	}

	public Attribute toAttribute()
	{
		// Clamped to at least 1, so a stored "0" or "-3" still gives NumberUp(1).
		return new NumberUp(Math.max(1, intValue(getValue(), 1)));
	}
}
