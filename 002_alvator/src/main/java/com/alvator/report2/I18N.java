package com.alvator.report2;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.DataType;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.Name;
import com.alvator.i18n.ResourceMap;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import scala.Option;

//****************************************************************************
/**
 * I18N definitions for the report2 module.
 *<p>
 */
public class I18N
{

	/** The ERD resource bundle. */
	public static final ResourceBundle ERD = ResourceBundle.getBundle("i18n.erd");

	/** The ERD resource map. */
	public static final ResourceMap ERD_MAP = new ResourceMap(Option.apply(Bundle.ARCH_MAP), ERD);

	/** The Property names resource bundle. */
    public static final ResourceBundle PropertyNames = ResourceBundle.getBundle("i18n.property-names");
    
///////////////////////////////////////////////////////////////////////////////
                        // Public methods
///////////////////////////////////////////////////////////////////////////////
    
    /**
     * Returns the <code>Name</code> for the given property.
     *
     * @param prop  The property key
     *
     * @return  The name for the property
     */
    public static Name getName(final String prop)
    {
        // Starts as the key so that a missing entry still gives a usable Name whose display text
        // is the key itself; the miss is only logged as a warning.
        String s = prop;

        try {
            s = PropertyNames.getString(prop);
        } catch (MissingResourceException ex) {
            m_Log.warn("Missing resource: " + prop);
        }
        return Name.apply(prop, s);
    }
    
    /**
     * Return the localized name of the data type.
     */
    public static String getDataTypeName(final DataType type)
    {
        try {
            // The key is "DataType." followed by the type name, so a type named X is looked up as
            // "DataType.X".
            return I18N.ERD.getString("DataType." + type.getTypeName());
        } catch (MissingResourceException ex) {
            // A missing key does not propagate: the error is logged and the raw type name is
            // returned.
            ElxLoggerJ.getLogger(DataType.class).error("Missing resource for DataType." + type.getTypeName());
            return type.getTypeName();
        }
    }

///////////////////////////////////////////////////////////////////////////////
                        // Private data
///////////////////////////////////////////////////////////////////////////////
    
	/** The logging interface. */
	private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(I18N.class);

//****************************************************************************
}
