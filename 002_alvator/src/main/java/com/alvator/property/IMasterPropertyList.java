package com.alvator.property;

import com.alvator.i18n.Name;

import java.util.Collection;

/** Every property known to the designer, with its type and default. */
public interface IMasterPropertyList
{
    PropertyType getPropertyType(Name name);
    Object getDefaultValue(Name name);
    boolean isInherited(Name name);
    Collection<PropertyData> getPropertyData();
}
