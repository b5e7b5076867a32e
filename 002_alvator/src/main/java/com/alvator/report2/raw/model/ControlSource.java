/*
 * Describes where a report value comes from: a type plus field, operation, range, URL or
 * display-name properties, with literal text or script kept as the bean's body text.
 * getDisplayNameValue chooses a short label based on the type, and toString uses that label, so
 * lists and trees show it.
 */
package com.alvator.report2.raw.model;

/** The report model's controlsource bean. */
public class ControlSource extends RawBean
{
    public ControlSource()
    {
        super("controlsource");
    }


    public String getType() { return getString("Type"); }
    public void setType(final String value) { setValue("Type", value); }
    public String getDisplayName() { return getString("DisplayName"); }
    public void setDisplayName(final String value) { setValue("DisplayName", value); }
    public String getDataSource() { return getString("DataSource"); }
    public void setDataSource(final String value) { setValue("DataSource", value); }
    public String getField() { return getString("Field"); }
    public void setField(final String value) { setValue("Field", value); }
    public String getOperation() { return getString("Operation"); }
    public void setOperation(final String value) { setValue("Operation", value); }
    public String getRange() { return getString("Range"); }
    public void setRange(final String value) { setValue("Range", value); }
    public boolean isRunningValue() { return getBoolean("RunningValue"); }
    public void setRunningValue(final boolean value) { setValue("RunningValue", Boolean.valueOf(value)); }
    public String getURL() { return getString("URL"); }
    public void setURL(final String value) { setValue("URL", value); }
    public String getURLType() { return getString("URLType"); }
    public void setURLType(final String value) { setValue("URLType", value); }

    /** A control source with the given text. */
    public ControlSource(final String text)
    {
        // this() sets the "controlsource" tag first; only then is the text stored as body text.
        this();
        setBodyText(text);
    }

    /** The literal text or script of the control source is the element text; a new control source has none (""). */
    public String getText() { final String text = getBodyText(); return text == null ? "" : text; }
    /**
     * The change is fired after the body text is stored, so listeners read the new text.
     */
    public void setText(final String text) { setBodyText(text); fireChange("ControlSource.Text"); }

    /**
     * The cast gives the caller a ControlSource without its own cast.
     */
    public ControlSource shallowCopy() { return (ControlSource) shallowCopyBean(); }

    /** @return a short form for display: the display name if set, else the field, operation, URL or text. */
    public String getDisplayNameValue()
    {
        // A non-empty display name wins. Null or "" falls through to the choice by type.
        final String name = getDisplayName();
        if (name != null && !name.isEmpty())
            return name;
        final String type = getType();
        // A missing field becomes "", so a Field type with no field gives "" and not null.
        final String f = getField() == null ? "" : getField();
        if ("Field".equals(type))
            return f;
        // For example, operation "Sum" on field "Amount" gives "Sum(Amount)". A null operation
        // gives "null(Amount)".
        if ("Operation".equals(type))
            return getOperation() + "(" + f + ")";
        // This can return null when no URL is set. toString maps that to "".
        if ("URL".equals(type))
            return getURL();
        // Any other type, including a null type, shows the literal text.
        return getText();
    }

    /**
     * Never returns null, because a null label is turned into "".
     */
    public String toString() { final String s = getDisplayNameValue(); return s == null ? "" : s; }

}
