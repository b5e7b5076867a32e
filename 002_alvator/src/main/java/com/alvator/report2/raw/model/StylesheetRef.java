/*
 * Points at a stylesheet by its Name property, which the master property list types as a file
 * path.
 */
package com.alvator.report2.raw.model;

/** The report model's stylesheet-ref bean. */
public class StylesheetRef extends RawBean
{
    public StylesheetRef()
    {
        super("stylesheet-ref");
    }

    protected StylesheetRef(final String tag)
    {
        super(tag);
    }

    public String getName() { return getString("Name"); }
    public void setName(final String value) { setValue("Name", value); }

}
