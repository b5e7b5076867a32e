/*
 * Shows When values in lists by a localized label instead of their own text; i18n does the mapping
 * and can also be called on its own.
 */
package com.alvator.wizard.filter;

import com.alvator.data2.datasource.filter.When;
import com.alvator.report2.I18N;
import com.alvator.util.StringUtil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class WhenRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent( JList list,
                                                   Object value,
                                                   int index,
                                                   boolean isSelected,
                                                   boolean cellHasFocus)
    {
        return super.getListCellRendererComponent( list, i18n( value ), index, isSelected, cellHasFocus );
    }


    /**
     * Maps a When to the ERD resource string "When." plus its name with spaces turned into
     * underscores, so the name "a b" looks up "When.a_b". A When with an empty name becomes a
     * single space, null passes through unchanged, and a non-null value of any other type fails
     * the cast.
     */
    public static Object i18n( Object value )
    {
        Object result = value;
        if ( result != null )
        {
            String name = ((When)result).getName();
            if ( StringUtil.notEmpty( name ) )
            {
                name = name.replace( ' ', '_' );
                result = I18N.ERD.getString( "When." + name );
            }
            else
                result = " ";
        }

        return result;
    }
}
