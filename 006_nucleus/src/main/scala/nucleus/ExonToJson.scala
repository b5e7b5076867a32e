package nucleus

import io.circe.Json
import java.util.Base64

/** Convert Exon to Json, eg for HTTP response bodies. */
object ExonToJson:
  /**
   * Shared by every binary value and emitted as a JSON string, not a number.
   */
  private val subTypeT = Json.fromString("80")

  def apply(e: Exon.EValue): Json =
    import Exon.*

    e match
      case ENull               => Json.Null
      case EString(value)      => Json.fromString(value)
      case EBoolean(value)     => Json.fromBoolean(value)
      case EInt(value)         => Json.fromInt(value)
      case ELong(value)        => Json.fromLong(value)
      // NaN and infinite values become JSON null, since JSON has no representation for them.
      case EDouble(value)      => Json.fromDoubleOrNull(value)
      case EDecimal(value)     => Json.fromBigDecimal(value)
      // Timestamps are emitted as a nested object wrapping the Long as a string, not as a bare number.
      case ETimestamp(value)   => jobj("$date" -> jobj("$numberLong" -> j2s(value.toString)))
      case EBinary(value)      =>
        jobj("$binary" -> jobj(
          "$base64" -> j2s(Base64.getEncoder.encodeToString(value)),
          "subType" -> subTypeT
        ))
      case EList(values)       => Json.fromValues(values.map(apply))
      // Nested values convert recursively, one call per level.
      case EObject(value)      => Json.fromFields(value.map(kv => (kv._1, apply(kv._2))))

  inline private def j2s(s: String): Json                       = Json.fromString(s)
  inline private def jobj(fields: (String, Json)*): Json        = Json.fromFields(fields)
