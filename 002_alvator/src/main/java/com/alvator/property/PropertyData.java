package com.alvator.property;

import com.alvator.i18n.Name;

/** What the master list knows of one property: type, default, styleable and inherited. */
public class PropertyData
{
    public PropertyData(final Name name, final PropertyType type, final Object defaultValue,
                        final boolean styleable, final boolean inherited)
    {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.styleable = styleable;
        this.inherited = inherited;
    }

    public final Name name;
    public final PropertyType type;
    public final Object defaultValue;
    /** Can be set in a style. */
    public final boolean styleable;
    /** Taken from the enclosing element when not set. */
    public final boolean inherited;
}
