package com.alvator.property;

import com.alvator.i18n.Name;

import java.util.Set;

/** Something that offers indexed, named and typed properties to the property sheet. */
public interface PropertyImplementor
{
    void getPropertyNames(Set<Name> names);
    Property getProperty(Name name);
    Name getPropertyName(int index);
    PropertyType getPropertyType(int index);
    Object getPropertyValue(int index);
    void setPropertyValue(int index, Object value);
    boolean isLocalPropertyValue(int index);
    boolean isPropertyEditable(int index);
}
