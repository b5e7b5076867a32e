/*
 * A bean under the tag "rulermark" that holds one integer named Value; the int constructor first
 * builds the empty bean, then stores the value.
 */
package com.alvator.report2.raw.model;

/** The report model's rulermark bean. */
public class RulerMark extends RawBean
{
    public RulerMark()
    {
        super("rulermark");
    }

    protected RulerMark(final String tag)
    {
        super(tag);
    }

    public int getValue() { return getInt("Value"); }
    public void setValue(final int value) { setValue("Value", Integer.valueOf(value)); }

    public RulerMark(final int value)
    {
        this();
        setValue(value);
    }

}
