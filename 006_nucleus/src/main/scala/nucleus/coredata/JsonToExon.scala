/*
 * Converts circe JSON trees into Exon values, recursing through arrays and objects. Numbers become
 * the narrowest fitting type: Int, then Long, else Double. Objects are first checked against
 * extended-JSON wrappers such as $binary, $numberLong or $date, and only when none matches are
 * they mapped field by field into EObject.
 */
package nucleus.coredata

import io.circe.{Json, JsonObject}
import Exon.*
import io.circe.JsonNumber

import scala.util.Try

object JsonToExon:
  /**
   * A number like 3000000000 fails toInt but fits toLong, giving ELong; 1.5 fits neither and
   * becomes EDouble.
   */
  def apply(json: Json): EValue = json.fold(
    jsonNull = ENull,
    jsonBoolean = EBoolean(_),
    jsonNumber = (num: JsonNumber) => num.toInt.map(EInt(_)).orElse(num.toLong.map(ELong(_))).getOrElse(EDouble(num.toDouble)),
    jsonString = EString(_),
    jsonArray = arr => EList(arr.map(apply).toList),
    jsonObject = obj => handleSpecial(obj).getOrElse(EObject(obj.toMap.map((k, v) => (k, apply(v)))))
  )

  // Tries each extended-JSON wrapper in turn; the first one that matches wins
  def handleSpecial(obj: JsonObject): Option[EValue] =
    handleBinary(obj).orElse(handleDecimal(obj)).orElse(handleDouble(obj)).orElse(handleLong(obj)).orElse(handleInt(obj))
    .orElse(handleDate1(obj)).orElse(handleDate2(obj))

  def handleBinary(obj: JsonObject): Option[EBinary] =
    for
      bin <- obj("$binary")
      binObj <- bin.asObject
      base64 <- binObj("base64")
      base64String <- base64.asString
      // Malformed base64 yields None, so the object falls through to the other wrappers and
      // finally to a plain EObject.
      bytes <- Try(Base64.Standard.decode(base64String)).toOption
    yield EBinary(bytes)

  def handleDecimal(obj: JsonObject): Option[EDecimal] =
    for
      dec <- obj("$numberDecimal")
      decStr <- dec.asString
      decimal <- Try(BigDecimal(decStr)).toOption
    yield EDecimal(decimal)

  def handleDouble(obj: JsonObject): Option[EDouble] =
    for
      nd <- obj("$numberDouble")
      ndStr <- nd.asString
      d <- ndStr.toDoubleOption
    yield EDouble(d)

  def handleLong(obj: JsonObject): Option[ELong] =
    for
      nd <- obj("$numberLong")
      ndStr <- nd.asString
      d <- ndStr.toLongOption
    yield ELong(d)

  def handleInt(obj: JsonObject): Option[EInt] =
    for
      nd <- obj("$numberInt")
      ndStr <- nd.asString
      d <- ndStr.toIntOption
    yield EInt(d)

  def handleDate1(obj: JsonObject): Option[ETimestamp] =
    for
      date <- obj("$date")
      dateObj <- date.asObject
      // Handles the form {"$date": {"$numberLong": "…"}} by reusing handleLong, keeping the number
      // unchanged as the timestamp.
      value <- handleLong(dateObj)
    yield ETimestamp(value.value)

  def handleDate2(obj: JsonObject): Option[ETimestamp] =
    for
      date <- obj("$date")
      dateStr <- date.asString
      // A string Iso8601.parse rejects gives None, and the object is kept as an ordinary EObject.
      value <- Iso8601.parse(dateStr)
    yield ETimestamp(value)
