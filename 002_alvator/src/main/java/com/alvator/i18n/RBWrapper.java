/*
 * Loads resource bundles for a locale through the thread's context class loader, optionally
 * wrapping them in RBWrapper.
 */
package com.alvator.i18n;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A wrapper class for standard property resource bundles.
 */
public class RBWrapper extends ResourceBundle {
  /**
   * Being false, getWrappedBundle returns the plain bundle and the wrapping branch is never taken.
   */
  private static final boolean TEST_I18N = false;

  /** Marker prefix that is stripped from looked-up resource values. */
  public static final String PREFIX = "\u00a7";

  public static ResourceBundle getWrappedBundle(String name) throws MissingResourceException {
    return getWrappedBundle(name, Locale.getDefault());
  }

  public static ResourceBundle getWrappedBundle(String name, Locale locale)
      throws MissingResourceException {
    assert(locale != null);
    assert(name != null);
    ResourceBundle bundle = ResourceBundle.getBundle(name, locale, Thread.currentThread().getContextClassLoader());
    if (TEST_I18N)
      bundle = new RBWrapper(bundle);
    return bundle;
  }

  private final PropertyResourceBundle m_RB;

  /**
   * The cast throws ClassCastException unless the bundle is property-file based.
   */
  public RBWrapper(ResourceBundle bundle) {
    m_RB = (PropertyResourceBundle) bundle;
  }

  public Enumeration<String> getKeys() {
    return m_RB.getKeys();
  }

  /**
   * Returning null for an absent key lets ResourceBundle.getObject try the parent and then throw
   * MissingResourceException.
   */
  protected Object handleGetObject(String key) {
    return m_RB.containsKey(key) ? m_RB.getObject(key) : null;
  }
}
