package com.alvator.report2.raw.property;

import com.alvator.property.PropertyData;
import com.alvator.property.PropertyType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The property sheet's list: a bean class shows the properties declared (in the master list)
 * under its own simple name and under the names of its superclasses, superclasses first.
 */
public class UiPropertyTypeList implements IPropertyTypeList
{
    public List<String> getKeys(final Class<?> beanClass)
    {
        return getPropertyKeys(beanClass);
    }

    public PropertyType getType(final String key)
    {
        final PropertyData data = MasterPropertyList.lookup(key);
        return data == null ? null : data.type;
    }

    public static List<String> getPropertyKeys(final Class<?> beanClass)
    {
        List<String> keys = m_Cache.get(beanClass);
        if (keys == null)
        {
            final List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass())
                chain.add(0, c);
            final List<String> l = new ArrayList<String>();
            for (final Class<?> c : chain)
                for (final String key : MasterPropertyList.getDeclaredKeys(c.getSimpleName()))
                    // a property a subclass declares again is listed once, under the nearest declaration
                    if (!MasterPropertyList.isHidden(key) && key.equals(findKey(beanClass, key.substring(key.indexOf('.') + 1))))
                        l.add(key);
            keys = Collections.unmodifiableList(l);
            m_Cache.put(beanClass, keys);
        }
        return keys;
    }

    /** @return the key of the short property name for the class (nearest declaration), or null. */
    public static String findKey(final Class<?> beanClass, final String prop)
    {
        for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass())
        {
            final String key = c.getSimpleName() + "." + prop;
            if (MasterPropertyList.isDeclared(key))
                return key;
        }
        return null;
    }

    private static final Map<Class<?>, List<String>> m_Cache = new ConcurrentHashMap<Class<?>, List<String>>();
}
