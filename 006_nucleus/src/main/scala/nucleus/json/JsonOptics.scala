/*
 * Defines monocle Prisms that view a circe Json as one of its shapes. getOption succeeds only when
 * the value has that shape, and reverseGet builds the Json back.
 */
package nucleus.json

import io.circe.{Json, JsonNumber, JsonObject}
import monocle.Prism

/** Prisms from a `Json` value to each of its shapes, as used by `JsonLens`. */
object JsonOptics:
  /**
   * Matches only Json.Null and gives Unit; reverseGet ignores its argument and always returns
   * Json.Null.
   */
  val jsonNull: Prism[Json, Unit]                = Prism[Json, Unit](j => if j.isNull then Some(()) else None)(_ => Json.Null)
  val jsonBoolean: Prism[Json, Boolean]          = Prism[Json, Boolean](_.asBoolean)(Json.fromBoolean)
  val jsonNumber: Prism[Json, JsonNumber]        = Prism[Json, JsonNumber](_.asNumber)(Json.fromJsonNumber)
  val jsonString: Prism[Json, String]            = Prism[Json, String](_.asString)(Json.fromString)
  val jsonArray: Prism[Json, Vector[Json]]       = Prism[Json, Vector[Json]](_.asArray)(Json.fromValues)
  val jsonObject: Prism[Json, JsonObject]        = Prism[Json, JsonObject](_.asObject)(Json.fromJsonObject)
  /**
   * The integer prisms accept only numbers that fit their type exactly: circe's toByte and toInt
   * give None, so 300 fails jsonByte and 1.5 fails jsonInt.
   */
  val jsonByte: Prism[Json, Byte]                = Prism[Json, Byte](_.asNumber.flatMap(_.toByte))(b => Json.fromInt(b.toInt))
  val jsonShort: Prism[Json, Short]              = Prism[Json, Short](_.asNumber.flatMap(_.toShort))(s => Json.fromInt(s.toInt))
  val jsonInt: Prism[Json, Int]                  = Prism[Json, Int](_.asNumber.flatMap(_.toInt))(Json.fromInt)
  val jsonLong: Prism[Json, Long]                = Prism[Json, Long](_.asNumber.flatMap(_.toLong))(Json.fromLong)
  val jsonBigInt: Prism[Json, BigInt]            = Prism[Json, BigInt](_.asNumber.flatMap(_.toBigInt))(Json.fromBigInt)
  val jsonBigDecimal: Prism[Json, BigDecimal]    = Prism[Json, BigDecimal](_.asNumber.flatMap(_.toBigDecimal))(Json.fromBigDecimal)
  // Only finite doubles round-trip; NaN and infinities have no JSON form.
  val jsonDouble: Prism[Json, Double]            =
    // getOption accepts any JSON number and may lose precision, e.g. a very large integer reads as
    // its nearest double; reverseGet writes NaN and infinities as Json.Null.
    Prism[Json, Double](_.asNumber.map(_.toDouble))(d => Json.fromDouble(d).getOrElse(Json.Null))
