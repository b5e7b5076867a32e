/*
 * Models dynamically typed data as a sealed tree of values: one null case, scalar and binary
 * leaves, and lists and string-keyed maps that nest further values, so pattern matches can be
 * checked for exhaustiveness.
 */
package nucleus.coredata

object Exon {
  sealed trait EValue
  case object ENull extends EValue
  final case class EString(value: String) extends EValue
  final case class EBoolean(value: Boolean) extends EValue
  final case class EInt(value: Int) extends EValue
  final case class ELong(value: Long) extends EValue
  final case class EDouble(value: Double) extends EValue
  final case class EDecimal(value: BigDecimal) extends EValue
  /**
   * Wraps a Long like ELong, but as its own case, so matches can tell timestamps apart.
   */
  final case class ETimestamp(value: Long) extends EValue
  final case class EBinary(value: Array[Byte]) extends EValue
  final case class EList(values: List[EValue]) extends EValue
  final case class EObject(value: Map[String, EValue]) extends EValue
}
