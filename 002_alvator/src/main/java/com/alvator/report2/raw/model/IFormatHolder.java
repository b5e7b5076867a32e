package com.alvator.report2.raw.model;

/** An element that formats its values. */
public interface IFormatHolder
{
    Format getFormat();
    void setFormat(Format format);
    java.util.Locale getLocale();
}
