package com.alvator.report2.raw.model;

/** The report model's param bean. */
public class Parameter extends RawBean
{
    public Parameter()
    {
        super("param");
    }


    public String getKey() { return getString("Key"); }
    public void setKey(final String value) { setValue("Key", value); }
    public boolean isEnabled() { return getBoolean("Enabled"); }
    public void setEnabled(final boolean value) { setValue("Enabled", Boolean.valueOf(value)); }

    {
        // written explicitly: readers of the file take only parameters marked enabled="Yes"
        setEnabled(true);
    }
    public Parameter(final String key, final String value)
    {
        this();
        setKey(key);
        setValue(value);
    }

    public String getName() { return getKey(); }
    /** The value is the text of the element. */
    public String getValue() { return getBodyText(); }
    public void setValue(final String value) { setBodyText(value); fireChange("Parameter.Value"); }
    /** @return the reference "${key}" that substitutes this parameter. */
    public String getDollarSubstitution() { return "${" + getKey() + "}"; }
    public Parameter deepCopy() { return (Parameter) deepCopyBean(); }

}
