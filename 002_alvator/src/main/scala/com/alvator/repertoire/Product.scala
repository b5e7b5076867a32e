/*
 * Constructor-backed IProduct with Java-style getters for its two values.
 */
package com.alvator.repertoire

class Product(override val productName: String, override val majorVersion: Int) extends IProduct {
  def getProductName = productName
  def getMajorVersion = majorVersion
}
