/*
 * Holds the report's metadata as two bean properties, an integer version and a location string,
 * each read and written by its key through RawBean.
 */
package com.alvator.report2.raw.model;

/** The report model's metadata bean. */
public class Metadata extends RawBean
{
    public Metadata()
    {
        super("metadata");
    }

    protected Metadata(final String tag)
    {
        super(tag);
    }

    public int getVersion() { return getInt("Version"); }
    public void setVersion(final int value) { setValue("Version", Integer.valueOf(value)); }
    public String getLocation() { return getString("Location"); }
    public void setLocation(final String value) { setValue("Location", value); }

}
