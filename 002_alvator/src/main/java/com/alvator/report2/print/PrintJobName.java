/*
 * The print job name setting, "Report" by default.
 */
package com.alvator.report2.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.*;

/** The name of the print job. */
public class PrintJobName extends PrintAttribute
{
	public static final String NAME = "JobName";

	public PrintJobName()
	{
		super(NAME, "Report");
	}

	public Attribute toAttribute()
	{
		// A null or empty value gives no attribute. The null locale makes JobName use the default
		// locale.
		return getValue() == null || getValue().isEmpty() ? null : new JobName(getValue(), null);
	}
}
