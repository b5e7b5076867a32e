/*
 * A value class wrapping a string, whose toString returns the wrapped text unchanged.
 */
package nucleus

final case class HashedString(value: String) extends AnyVal:
  override def toString: String = value
