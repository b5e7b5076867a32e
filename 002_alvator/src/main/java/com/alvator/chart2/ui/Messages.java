package com.alvator.chart2.ui;

import com.alvator.i18n.RBWrapper;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class to load language resources.
 *
 */
public class Messages {
  private static final String BUNDLE_NAME = "i18n/chart-ui";
  public static final ResourceBundle RESOURCE_BUNDLE = RBWrapper.getWrappedBundle(BUNDLE_NAME);
  
  private Messages() {
    super();
  }

/**
 * @param key
 * @return The localized message
 */
  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      // A missing key shows as !key! instead of throwing, so an untranslated label stays visible
      // in the UI.
      return '!' + key + '!';
    }
  }
}
