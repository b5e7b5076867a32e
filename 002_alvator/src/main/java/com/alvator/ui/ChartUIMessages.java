/*
 * Holds the chart-ui and erd resource bundles used by the chart UI.
 */
package com.alvator.ui;

import com.alvator.i18n.RBWrapper;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* Messages with externalized "strings" for chart-ui package
 */
public class ChartUIMessages {
  private static final String BUNDLE_NAME = "i18n/chart-ui";

  public static final ResourceBundle RESOURCE_BUNDLE = RBWrapper.getWrappedBundle(BUNDLE_NAME);
  public static final ResourceBundle ERD = RBWrapper.getWrappedBundle("i18n.erd");

  private ChartUIMessages() {}

  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      // A missing key shows as text instead of throwing, so "title" becomes "!title!".
      return '!' + key + '!';
    }
  }
}
