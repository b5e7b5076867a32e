package com.alvator.report2.raw.property;

import com.alvator.property.PropertyType;

/** The property types of the report model beyond the plain ones of PropertyType. */
public class PropertyTypes
{
    public static final PropertyType CONTROL_SOURCE = new PropertyType(20, "ControlSource", com.alvator.report2.raw.model.ControlSource.class);
    public static final PropertyType SCRIPT         = new PropertyType(202, "Script", com.alvator.report2.raw.model.Script.class);
    public static final PropertyType FORMAT         = new PropertyType(22, "Format", com.alvator.report2.raw.model.Format.class);
    public static final PropertyType LOCALE         = new PropertyType(201, "Locale", java.util.Locale.class);
    // the designer's locale, script and file-path cell editors know their types by the ids 201-203
    public static final PropertyType FILE_PATH      = new PropertyType(203, "FilePath", String.class);
    public static final PropertyType WIZARD         = new PropertyType(25, "Wizard", String.class);
    public static final PropertyType STRING_SYNTAX  = new PropertyType(26, "StringSyntax", String.class);
}
