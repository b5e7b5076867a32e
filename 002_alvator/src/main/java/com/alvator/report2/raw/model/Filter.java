/*
 * Holds one filter of the report model as named string and boolean properties kept by RawBean
 * under keys such as "Field" and "When". Each accessor reads or writes one key, and the public
 * constructor fixes the element tag "filter".
 */
package com.alvator.report2.raw.model;

/** The report model's filter bean. */
public class Filter extends RawBean
{
    public Filter()
    {
        super("filter");
    }

    /**
     * Lets a subclass keep the same filter properties under its own element tag.
     */
    protected Filter(final String tag)
    {
        super(tag);
    }

    public String getField() { return getString("Field"); }
    public void setField(final String value) { setValue("Field", value); }
    public String getWhen() { return getString("When"); }
    public void setWhen(final String value) { setValue("When", value); }
    public String getValue() { return getString("Value"); }
    public void setValue(final String value) { setValue("Value", value); }
    public boolean isEnabled() { return getBoolean("Enabled"); }
    public void setEnabled(final boolean value) { setValue("Enabled", Boolean.valueOf(value)); }

    public Filter deepCopy() { return (Filter) deepCopyBean(); }

}
