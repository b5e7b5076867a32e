/*
 * Shows When values in Swing lists by their translated name rather than the object itself: each
 * cell value passes through i18n, and DefaultListCellRenderer draws the resulting string.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.I18N;
import com.alvator.util.StringUtil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class WhenRenderer extends DefaultListCellRenderer
{
  // --------------------------------------------------------------------------
  //                              Public Methods
  // --------------------------------------------------------------------------

  // Get list cell renderer component
  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus)
  {
    return super.getListCellRendererComponent(list,
                                              i18n(value),
                                              index,
                                              isSelected,
                                              cellHasFocus);
  }
  
  // --------------------------------------------------------------------------
  //                              Static Methods
  // --------------------------------------------------------------------------

  // Get i18n version of When object
  public static Object i18n(Object value)
  {
    // A null value is returned unchanged; any other value must be a When, or the cast below throws
    // ClassCastException.
    Object result = value;
    if(result != null)
    {
      // Get resource bundle key of When name
      String name = ((When)result).getName();
      if(StringUtil.notEmpty(name))
      {
        // Spaces become underscores to form the bundle key, so a name of Less than is looked up as
        // When.Less_than.
        String key = name.replace(' ', '_');

        // Translate name into current locale
        result = I18N.ENSEMBLE.getString("When." + key);
      }
      else
      {
        // A When whose name fails the notEmpty check is shown as a single space.
        result = " ";
      }
    }
    return result;
  }
}
