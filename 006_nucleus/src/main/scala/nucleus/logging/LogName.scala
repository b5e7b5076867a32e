/*
 * Gives a name string its own type, while AnyVal usually avoids allocating a wrapper object.
 */
package nucleus.logging

final case class LogName(value: String) extends AnyVal
