/*
 * Gives the transform package its universe resource bundle and a resource map layered over the
 * architecture map.
 */
package com.alvator.data2.datasource.transform

import java.util.ResourceBundle

import com.alvator.i18n.{Bundle, RBWrapper, ResourceMap}

object I18N {
  def Universe: ResourceBundle = RBWrapper.getWrappedBundle("i18n.universe")
  def UniverseMap: ResourceMap = new ResourceMap(Some(Bundle.ARCH_MAP), Universe)
}
