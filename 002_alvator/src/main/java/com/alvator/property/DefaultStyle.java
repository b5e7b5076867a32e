package com.alvator.property;

/** The style used when an element names none or an unknown one: it sets nothing, so defaults apply. */
public class DefaultStyle implements IStyle
{
    public static IStyle current()
    {
        return INSTANCE;
    }

    public String getName()
    {
        return "";
    }

    public String getStyleValue(final String key)
    {
        return null;
    }

    private static final DefaultStyle INSTANCE = new DefaultStyle();
}
