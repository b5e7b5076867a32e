//-------------------------------------------------------------------------------
// Elixir QB - internationalization and messages
//-------------------------------------------------------------------------------
package com.alvator.qb

import java.util.ResourceBundle

import com.alvator.i18n._

object I18N {
  /**
   * Loaded on first access to the object; getBundle throws MissingResourceException if the i18n.qb
   * bundle is absent.
   */
  val QueryBuilder = ResourceBundle getBundle "i18n.qb"
  val QueryBuilderMap = ResourceMap(Some(Bundle.ARCH_MAP), QueryBuilder)
}
