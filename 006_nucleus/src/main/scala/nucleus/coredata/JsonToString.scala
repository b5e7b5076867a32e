/*
 * Converts a circe Json value to a display string, or None when it has no scalar form. Booleans,
 * numbers and strings map directly; null and arrays give None. Objects are read as extended-JSON
 * wrappers, checked in a fixed key order so the first matching key decides. A $date wrapper
 * becomes a "yyyy-MM-dd hh:mm:ss" text. Number wrappers and $oid return their inner string
 * unchanged.
 */
package nucleus.coredata

import io.circe._

import nucleus.CalendarHelper._

object JsonToString {
  def apply(json: Json): Option[String] = json.fold(
    None,
    jsonBoolean => Some(jsonBoolean.toString),
    jsonNumber => Some(jsonNumber.toDouble.toString),
    jsonString => Some(jsonString),
    jsonArray => None,
    jsonObject => {
      if (jsonObject.contains("$date")) {
        // The nested-object form is tried first; if it yields None, the plain-number form is tried
        // on the same $date value.
        extractTimestamp1(jsonObject).orElse(extractTimestamp2(jsonObject))
      } else if (jsonObject.contains("$numberInt")) {
        extractNumberInt(jsonObject)
      } else if (jsonObject.contains("$numberLong")) {
        extractNumberLong(jsonObject)
      } else if (jsonObject.contains("$numberDouble")) {
        extractNumberDouble(jsonObject)
      } else if (jsonObject.contains("$numberDecimal")) {
        extractNumberDecimal(jsonObject)
      } else {
        // Objects with none of the earlier keys give None unless $oid holds a string.
        for {
          oid ← jsonObject("$oid")
          str ← oid.asString
        } yield str
      }
    }
  )

  def extractTimestamp1(obj: JsonObject): Option[String] = {
    // $date given as an object holding a $numberLong string
    for {
      date    ← obj("$date")
      dateObj ← date.asObject
      num     ← dateObj("$numberLong")
      numStr  ← num.asString
      // A $numberLong string that is not a valid Long ends here with None.
      ms      ← numStr.toLongOption
      msCal   = FormatDate.MsCal(ms, Gregorian)
      ret     = FormatDate("yyyy-MM-dd")(msCal) + " " + FormatLongTime("hh:mm:ss")(msCal)
    } yield ret
  }

  def extractTimestamp2(obj: JsonObject): Option[String] = {
    // $date given as a plain number
    for {
      date    ← obj("$date")
      dateNum ← date.asNumber
      // circe's toLong gives None for fractional or out-of-range numbers, so such dates yield
      // None.
      ms      ← dateNum.toLong
      msCal   = FormatDate.MsCal(ms, Gregorian)
      ret     = FormatDate("yyyy-MM-dd")(msCal) + " " + FormatLongTime("hh:mm:ss")(msCal)
    } yield ret
  }

  /**
   * These wrapper extractors accept only a string value; a numeric value under the key gives None.
   */
  def extractNumberInt(obj: JsonObject): Option[String] = {
    for {
      numberInt ← obj("$numberInt")
      num       ← numberInt.asString
    } yield num
  }

  def extractNumberLong(obj: JsonObject): Option[String] = {
    for {
      numberLong ← obj("$numberLong")
      num        ← numberLong.asString
    } yield num
  }

  def extractNumberDouble(obj: JsonObject): Option[String] = {
    for {
      numberDouble ← obj("$numberDouble")
      num          ← numberDouble.asString
    } yield num
  }

  def extractNumberDecimal(obj: JsonObject): Option[String] = {
    for {
      numberDecimal ← obj("$numberDecimal")
      num           ← numberDecimal.asString
    } yield num
  }
}
