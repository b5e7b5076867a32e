/*
 * Read-only contract for a product's name and major version number.
 */
package com.alvator.repertoire

trait IProduct {
  val productName: String
  val majorVersion: Int
}
