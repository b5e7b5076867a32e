package com.alvator.report2.raw.property;

import com.alvator.property.PropertyType;

import java.util.List;

/** Which properties, of which types, the property sheet shows for each kind of model bean. */
public interface IPropertyTypeList
{
    /** @return the property keys ("Class.Prop") shown for beans of the class. */
    List<String> getKeys(Class<?> beanClass);

    /** @return the type of the property key, or null if unknown. */
    PropertyType getType(String key);
}
