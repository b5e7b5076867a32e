package com.alvator.property;

/** A named set of property values that elements can refer to. */
public interface IStyle
{
    String getName();

    /**
     * @param key  the property key, e.g. "TextElement.FontSize".
     * @return the value in its text form, or null if this style does not set it.
     */
    String getStyleValue(String key);
}
