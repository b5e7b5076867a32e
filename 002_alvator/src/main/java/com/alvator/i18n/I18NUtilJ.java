package com.alvator.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class I18NUtilJ {
  /**
   * The <code>getString</code> method.
   * 
   * @param bundle a <code>ResourceBundle</code>
   * @param key a <code>String</code>
   * @return the formatted text
   */
  public static String getString(ResourceBundle bundle, String key, Object... fixed) {
    // Same as I18NUtil.getString, but whitespace-only text is also returned without formatting.
    String text = bundle.getString(key);
    if (text == null || text.trim().length() == 0) return text;
    text = text.replace("'", "''");
    return MessageFormat.format(text, fixed);
  }
}
