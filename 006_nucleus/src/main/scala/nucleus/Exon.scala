/*
 * A sealed tree of values (null, scalars, timestamps, bytes, lists and string-keyed objects that
 * nest other values), so a match on EValue can cover every case.
 */
package nucleus

object Exon{

  sealed trait EValue

  case object ENull extends EValue

  final case class EString(value: String) extends EValue

  final case class EBoolean(value: Boolean) extends EValue

  final case class EInt(value: Int) extends EValue

  final case class ELong(value: Long) extends EValue

  final case class EDouble(value: Double) extends EValue

  final case class EDecimal(value: BigDecimal) extends EValue

  final case class ETimestamp(value: Long) extends EValue

  final case class EBinary(value: Array[Byte]) extends EValue

  final case class EList(values: List[EValue]) extends EValue

  final case class EObject(value: Map[String, EValue]) extends EValue

  object EObject {
    /**
     * Builds the map with toMap, so when a key repeats, its last pair wins.
     */
    def apply(pairs: (String, EValue)*): EObject = EObject(pairs.toMap)
  }

}
