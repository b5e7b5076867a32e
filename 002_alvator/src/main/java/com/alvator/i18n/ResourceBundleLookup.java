/*
 * Resolves ${v} names for VariableSubstitution, used by I18NUtil.getIcon.
 */
package com.alvator.i18n;

import com.alvator.util.VariableSubstitution;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleLookup implements VariableSubstitution.ICallback {

  private ResourceBundle m_ResourceBundle;

  public ResourceBundleLookup(ResourceBundle rb) {
    m_ResourceBundle = rb;
  }

  /**
   * Lookup order is bundle value with PREFIX stripped, then the system property, then the key
   * itself, so a non-null key never yields null; for example an absent "user.home" returns the
   * system property.
   */
  public String getValue(String key) {
    String value;
    try {
      value = m_ResourceBundle.getString(key);
    } catch (MissingResourceException e) {
      // fall back to system properties, then the key itself
      value = null;
    }
    if (value != null && value.startsWith(RBWrapper.PREFIX)) {
      value = value.substring(RBWrapper.PREFIX.length());
    }
    if (value == null) {
      value = System.getProperty(key);
    }
    if (value == null) {
      value = key;
    }
    return value;
  }
}
