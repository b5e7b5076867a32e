package com.alvator.i18n

import java.util.{MissingResourceException, ResourceBundle}

/**
 * Builds a Name whose label is read from a bundle.
 */
object I18NName {

  /**
   * The label is the bundle's text for the key, or the name when the bundle has no such key.
   */
  def apply(name: String, bundle: ResourceBundle, key: String): Name = {
    val label =
      try bundle.getString(key)
      catch { case _: MissingResourceException => name }
    new Name(name, label)
  }
}
