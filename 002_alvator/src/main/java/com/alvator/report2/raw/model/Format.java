/*
 * Describes how a value is formatted in the report model: a type or a custom pattern, date and
 * time formats, and number settings such as grouping and digit limits. Every accessor maps to one
 * named property of the underlying RawBean, and the int and boolean setters box their argument
 * before storing it.
 */
package com.alvator.report2.raw.model;

/** The report model's format bean. */
public class Format extends RawBean
{
    public Format()
    {
        super("format");
    }

    /**
     * Lets a subclass store the same format properties under a different element tag.
     */
    protected Format(final String tag)
    {
        super(tag);
    }

    public String getType() { return getString("Type"); }
    public void setType(final String value) { setValue("Type", value); }
    public String getCustomPattern() { return getString("CustomPattern"); }
    public void setCustomPattern(final String value) { setValue("CustomPattern", value); }
    public String getDateFormat() { return getString("DateFormat"); }
    public void setDateFormat(final String value) { setValue("DateFormat", value); }
    public String getTimeFormat() { return getString("TimeFormat"); }
    public void setTimeFormat(final String value) { setValue("TimeFormat", value); }
    public int getGroupingSize() { return getInt("GroupingSize"); }
    public void setGroupingSize(final int value) { setValue("GroupingSize", Integer.valueOf(value)); }
    public boolean isGroupingUsed() { return getBoolean("GroupingUsed"); }
    public void setGroupingUsed(final boolean value) { setValue("GroupingUsed", Boolean.valueOf(value)); }
    public boolean isDecimalSeparatorAlwaysShown() { return getBoolean("DecimalSeparatorAlwaysShown"); }
    public void setDecimalSeparatorAlwaysShown(final boolean value) { setValue("DecimalSeparatorAlwaysShown", Boolean.valueOf(value)); }
    public int getMaxFractionDigits() { return getInt("MaxFractionDigits"); }
    public void setMaxFractionDigits(final int value) { setValue("MaxFractionDigits", Integer.valueOf(value)); }
    public int getMinFractionDigits() { return getInt("MinFractionDigits"); }
    public void setMinFractionDigits(final int value) { setValue("MinFractionDigits", Integer.valueOf(value)); }
    public int getMaxIntegerDigits() { return getInt("MaxIntegerDigits"); }
    public void setMaxIntegerDigits(final int value) { setValue("MaxIntegerDigits", Integer.valueOf(value)); }
    public int getMinIntegerDigits() { return getInt("MinIntegerDigits"); }
    public void setMinIntegerDigits(final int value) { setValue("MinIntegerDigits", Integer.valueOf(value)); }

    /**
     * Prefers the custom pattern when it is set and non-empty, and otherwise falls back to the
     * type, with String.valueOf turning a null type into the text "null". For example, pattern
     * "#,##0.00" prints as itself, while an empty pattern with type "Currency" prints "Currency".
     */
    public String toString() { return getCustomPattern() != null && !getCustomPattern().isEmpty() ? getCustomPattern() : String.valueOf(getType()); }

}
