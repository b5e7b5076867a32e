package com.alvator.property;

import java.awt.Color;

/**
 * The type of a property: how its value is shown, edited and kept as text. Types are compared by
 * identity, so each kind has one shared instance.
 */
public class PropertyType
{
    public static final PropertyType STRING  = new PropertyType(1, "String", String.class);
    public static final PropertyType INTEGER = new PropertyType(2, "Integer", Integer.class);
    public static final PropertyType BOOLEAN = new PropertyType(3, "Boolean", Boolean.class);
    public static final PropertyType COLOUR  = new PropertyType(4, "Colour", String.class);
    /** A length in twips (1/20 point), kept as Integer. */
    public static final PropertyType TWIP    = new PropertyType(5, "Twip", Integer.class);
    /** A font size in twentieths of a point, kept as Integer. */
    public static final PropertyType POINT   = new PropertyType(6, "Point", Integer.class);
    public static final PropertyType DOUBLE  = new PropertyType(7, "Double", Double.class);

    public PropertyType(final int typeId, final String name, final Class<?> typeClass)
    {
        m_TypeId = typeId;
        m_Name = name;
        m_TypeClass = typeClass;
    }

    public int getTypeId()             { return m_TypeId; }
    public String getName()            { return m_Name; }
    public Class<?> getTypeClass()     { return m_TypeClass; }

    /** Converts a value (usually its text form) to this type's value class; null stays null. */
    public Object toType(final Object value)
    {
        if (value == null)
            return null;
        if (m_TypeClass.isInstance(value))
            return value;
        final String s = value.toString().trim();
        try
        {
            if (m_TypeClass == Integer.class)
                return s.isEmpty() ? null : Integer.valueOf((int) Math.round(Double.parseDouble(s)));
            if (m_TypeClass == Double.class)
                return s.isEmpty() ? null : Double.valueOf(s);
            if (m_TypeClass == Boolean.class)
                return Boolean.valueOf("Yes".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s));
            if (m_TypeClass == java.util.Locale.class)
                return s.isEmpty() ? null : java.util.Locale.forLanguageTag(s.replace('_', '-'));
        }
        catch (NumberFormatException ex)
        {
            return null;
        }
        if (m_TypeClass == String.class)
            return value instanceof Color ? toString(value) : value.toString();
        return value;
    }

    /** Converts a value of this type to its text form (booleans as Yes/No); null stays null. */
    public String toString(final Object value)
    {
        if (value == null)
            return null;
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? "Yes" : "No";
        if (value instanceof Color)
        {
            final Color c = (Color) value;
            return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
        }
        return value.toString();
    }

    public String toString()
    {
        return m_Name;
    }

    private final int m_TypeId;
    private final String m_Name;
    private final Class<?> m_TypeClass;
}
