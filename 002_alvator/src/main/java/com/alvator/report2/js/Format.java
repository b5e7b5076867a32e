package com.alvator.report2.js;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Formatting helpers offered to report scripts ("Format"). */
public class Format
{
    /** @return the number formatted with a DecimalFormat pattern, e.g. "#,##0.00"; "" for null. */
    public static String number(final Object value, final String pattern)
    {
        if (value == null)
            return "";
        final Number n = value instanceof Number ? (Number) value : Double.valueOf(value.toString().trim());
        return new DecimalFormat(pattern).format(n);
    }

    /** @return the date (a Date or milliseconds) formatted with a SimpleDateFormat pattern; "" for null. */
    public static String date(final Object value, final String pattern)
    {
        if (value == null)
            return "";
        final Date d = value instanceof Date ? (Date) value : new Date(((Number) value).longValue());
        return new SimpleDateFormat(pattern).format(d);
    }
}
