/*
 * Defines attribute name constants and integer type codes, and converts attribute values between
 * Java objects and strings. getType maps a value's runtime class to a type code.
 * convertStringValue turns a value into text, and convertTypedValue parses that text back under
 * the same code, so the pair round-trips values; dates and timestamps travel as millisecond
 * counts. Static sets, filled once by the static initializer, classify names as predefined,
 * default (the predefined names plus a few more) or custom, and mark some names as hidden.
 */
package com.alvator.content;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AttributeDef
{
    public static final String NAME = "name";
    public static final String TYPE = "type";

    /***************************************************************************
    *
    * The attribute type.
    *
    **************************************************************************/
    public interface Type
    {
        /**
         * Codes are consecutive, from UNKNOWN = 0 to TIMESTAMP = 9; inserting a code in the middle
         * shifts every code after it by one.
         */
        public static final int UNKNOWN         = 0;
        public static final int STRING          = UNKNOWN + 1;
        public static final int SHORT           = STRING + 1;
        public static final int INTEGER         = SHORT + 1;
        public static final int LONG            = INTEGER + 1;
        public static final int FLOAT           = LONG + 1;
        public static final int DOUBLE          = FLOAT + 1;
        public static final int BOOLEAN         = DOUBLE + 1;
        public static final int DATE            = BOOLEAN + 1;
        public static final int TIMESTAMP       = DATE + 1;
    }

    /***************************************************************************
    *
    * Attribute names.
    *
    **************************************************************************/
    public interface Name
    {
        /**
         * Names are matched exactly, case included, by the set lookups below, so FILE_LENGTH
         * matches "File-Length" but not "file-length".
         */
        public static final String ID                        = "id";
        public static final String NAME                      = "name";
        public static final String CREATED_DATE              = "created-date";
        public static final String MODIFIED_DATE             = "modified-date";
        public static final String SIZE                      = "size";
        public static final String FILE_LENGTH               = "File-Length";
        public static final String HIDDEN                    = "hidden";
        public static final String DESCRIPTION               = "description";
        public static final String TAGS                      = "tags";
        public static final String MIMETYPE                  = "mime-type";
        public static final String REVISION_NUMBER           = "revision-number";
        public static final String REVISION_ID               = "revision-id";
    }

    /***************************************************************************
    *
    * Returns the attribute type for this attribute.
    *
    * @param value the value
    *
    **************************************************************************/
    public static int getType(Object value)
    {
        // Tests run in order and the first match wins; null matches no instanceof test and, like
        // any unlisted class, yields UNKNOWN.
        if (value instanceof String)
        {
            return Type.STRING;
        }
        else if (value instanceof Short)
        {
            return Type.SHORT;
        }
        else if (value instanceof Integer)
        {
            return Type.INTEGER;
        }
        else if (value instanceof Long)
        {
            return Type.LONG;
        }
        else if (value instanceof Float)
        {
            return Type.FLOAT;
        }
        else if (value instanceof Double)
        {
            return Type.DOUBLE;
        }
        else if (value instanceof Boolean)
        {
            return Type.BOOLEAN;
        }
        else if (value instanceof Date && !(value instanceof Timestamp))
        {
            // Timestamp extends java.util.Date, so it is excluded here and reaches the TIMESTAMP
            // branch below; a java.sql.Date is still reported as DATE.
            return Type.DATE;
        }
        else if (value instanceof Timestamp)
        {
            return Type.TIMESTAMP;
        }
        return Type.UNKNOWN;
    }

    /***************************************************************************
    *
    * Converts a string value to an object with the specified type.
    *
    * @param value the value
    * @param type the type
    *
    **************************************************************************/
    public static Object convertTypedValue(String value, int type)
    {
        if (type == Type.STRING)
        {
            return value;
        }
        else if (type == Type.SHORT)
        {
            // The numeric branches throw NumberFormatException on malformed or out-of-range text:
            // "40000" fails for SHORT, and "12a" fails for INTEGER.
            return Short.valueOf(value);
        }
        else if (type == Type.INTEGER)
        {
            return Integer.valueOf(value);
        }
        else if (type == Type.LONG)
        {
            return Long.valueOf(value);
        }
        else if (type == Type.FLOAT)
        {
            return Float.valueOf(value);
        }
        else if (type == Type.DOUBLE)
        {
            return Double.valueOf(value);
        }
        else if (type == Type.BOOLEAN)
        {
            // Boolean.valueOf never throws; it returns true only for "true" in any case, so "yes"
            // and null both give false.
            return Boolean.valueOf(value);
        }
        else if (type == Type.DATE)
        {
            // Expects milliseconds since the epoch, the form convertStringValue writes; "0"
            // becomes the epoch instant, and a formatted date string throws NumberFormatException.
            return new Date(Long.parseLong(value));
        }
        else if (type == Type.TIMESTAMP)
        {
            return new Timestamp(Long.parseLong(value));
        }
        // Unknown codes fall through and return the text unchanged, as STRING does.
        return value;
    }

    /***************************************************************************
    *
    * Converts an attribute value to a string.
    *
    * @param value the value
    * @param type the type
    *
    **************************************************************************/
    public static String convertStringValue(Object value, int type)
    {
        // date values are stored as their time in milliseconds,
        // not in a localized format
        if (type == Type.DATE || type == Type.TIMESTAMP)
        {
            // The cast requires a Date (a Timestamp qualifies); getTime keeps only whole
            // milliseconds, so a Timestamp's finer nanoseconds do not survive the round trip.
            Date date = (Date) value;
            long milsec = date.getTime();
            return Long.toString(milsec);
        }
        // toString on a null value throws NullPointerException; numbers and booleans come back
        // through convertTypedValue, so Integer 42 becomes "42" and parses back to 42.
        return value.toString();
    }

    /***************************************************************************
    *
    * Returns the set of predefined types.
    *
    **************************************************************************/
    public static Set<String> getPredefinedTypes()
    {
        // Returns the shared static set itself, so any change a caller makes alters the
        // classification for all other callers.
        return m_PredefinedTypes;
    }

    /***************************************************************************
    *
    * Returns the set of default types, which include the predefined types.
    *
    **************************************************************************/
    public static Set<String> getDefaultTypes()
    {
        return m_DefaultTypes;
    }

    /***************************************************************************
    *
    * Returns true if this is a predefined attribute.
    *
    * @param name the attribute name
    *
    **************************************************************************/
    public static boolean isPredefinedAttribute(String name)
    {
        return m_PredefinedTypes.contains(name);
    }

    /***************************************************************************
    *
    * Returns true if this is a default attribute.
    *
    * @param name the attribute name
    *
    **************************************************************************/
    public static boolean isDefaultAttribute(String name)
    {
        return m_DefaultTypes.contains(name);
    }

    /***************************************************************************
    *
    * Returns true if this is a custom attribute.
    *
    * @param name the attribute name
    *
    **************************************************************************/
    public static boolean isCustomAttribute(String name)
    {
        // A name is custom when it is in neither set: "description" is default and so not custom,
        // while "revision-id" is custom.
        return !isDefaultAttribute(name) && !isPredefinedAttribute(name);
    }

    /***************************************************************************
    *
    * Returns true if this is a hidden attribute.
    *
    * @param name the attribute name
    *
    **************************************************************************/
    public static boolean isHidden(String name)
    {
        // Checks m_IsHidden, which the static block fills with "id" and "revision-id"; hidden
        // status is independent of the predefined and default sets.
        return m_IsHidden.contains(name);
    }

    /**
     * Predefined attribute names, filled by the static block.
     */
    private static Set<String> m_PredefinedTypes = new HashSet<>();
    private static Set<String> m_DefaultTypes = new HashSet<>();
    private static Set<String> m_Hidden = new HashSet<>();

    /**
     * The set isHidden reads; it is public, so other code can change it directly.
     */
    public static Set<String> m_IsHidden = new HashSet<>();

    /**
     * Runs once when the class loads, before any static method can read the sets.
     */
    static
    {
        // These are predefined attributes.

        m_PredefinedTypes.add(Name.ID);
        m_PredefinedTypes.add(Name.CREATED_DATE);
        m_PredefinedTypes.add(Name.NAME);
        m_PredefinedTypes.add(Name.MODIFIED_DATE);
        m_PredefinedTypes.add(Name.SIZE);
        m_PredefinedTypes.add(Name.FILE_LENGTH);
        m_PredefinedTypes.add(Name.MIMETYPE);

        // These are the default attributes.

        m_DefaultTypes.addAll(m_PredefinedTypes);
        // The addAll above copies the predefined names as they stand at that moment, so it must
        // come after all the predefined adds; these three names are default but not predefined.
        m_DefaultTypes.add(Name.HIDDEN);
        m_DefaultTypes.add(Name.TAGS);
        m_DefaultTypes.add(Name.DESCRIPTION);

        // These attributes are marked as hidden.

        m_IsHidden.add(Name.ID);
        m_IsHidden.add(Name.REVISION_ID);
    }
}
