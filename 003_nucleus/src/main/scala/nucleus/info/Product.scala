/*
 * Immutable pairing of a product name with its major version number.
 */
package nucleus.info

final case class Product(name: String, majorVersion: Int)
