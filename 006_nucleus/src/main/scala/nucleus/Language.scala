/*
 * Gives a language string its own type through a single-field value class.
 */
package nucleus

case class Language(value: String) extends AnyVal
