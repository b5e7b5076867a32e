/*
 * Converts an Exon value tree to circe JSON recursively, mapping scalars directly and wrapping
 * timestamps and binaries in nested objects.
 */
package nucleus.coredata

import Exon._
import io.circe.Json

object ExonToJson {

  def apply(e: EValue): Json = e match {
    case ENull            => Json.Null
    case EString(value)   => Json.fromString(value)
    case EBoolean(value)  => Json.fromBoolean(value)
    case EInt(value)      => Json.fromInt(value)
    case ELong(value)     => Json.fromLong(value)
    // NaN and infinities become JSON null.
    case EDouble(value)   => Json.fromDoubleOrNull(value)
    case EDecimal(value)  => Json.fromBigDecimal(value)
    // Emitted as {"$date":{"$numberLong":text}}, where text is the value's toString.
    case ETimestamp(value) =>
      jobj(
        "$date" -> jobj(
          "$numberLong" -> j2s(value.toString)
        )
      )
    case EBinary(value)   =>
      jobj(
        "$binary" -> jobj(
          "$base64" -> j2s(Base64.Standard.encodeToString(value)),
          "subType" -> subTypeT
        )
      )
    // Lists and objects recurse through apply.
    case EList(values)    => Json.fromValues(values.map(apply))
    case EObject(value)   => Json.fromFields(value.map(kv => kv._1 -> apply(kv._2)))
  }

  /**
   * Built once and reused by every binary value.
   */
  private val subTypeT = Json.fromString("80")

  private inline def j2s(s: String): Json = Json.fromString(s)

  private inline def jobj(fields: (String, Json)*): Json = Json.fromFields(fields)
}
