/*
 * Turns the "Chromaticity" setting text into the javax.print colour or monochrome attribute,
 * defaulting to colour.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** Colour or monochrome print. */
public class PrintChromacity extends PrintAttribute
{
	public static final String NAME = "Chromaticity";
	/**
	 * ALL and KEYS run in parallel: index 0 gives COLOR and index 1 gives MONOCHROME.
	 */
	public static final String[] ALL = {"Color", "Monochrome"};
	public static final String[] KEYS = {"Print.Chromaticity.Color", "Print.Chromaticity.Monochrome"};

	public PrintChromacity()
	{
		super(NAME, "Color");
	}

	public Attribute toAttribute()
	{
		// Matching is exact and case-sensitive, so "color" gives null.
		int i = indexOf(ALL, getValue());
		return i < 0 ? null : i == 0 ? Chromaticity.COLOR : Chromaticity.MONOCHROME;
	}
}
