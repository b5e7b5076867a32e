/*
 * Each case parses the text according to its type. Failures and types with no string form give
 * None instead of throwing, so callers must handle None.
 */
package nucleus.coredata

import java.time.Instant
import java.time.format.DateTimeFormatter
import scala.util.Try
import io.circe._
import Data._

/** Convert a string to a JSON value, based on a supplied type.
 */
object JsonFromString {

   val ISO = DateTimeFormatter.ISO_OFFSET_DATE_TIME

   def apply(dataType : Type, value : String) : Option[Json] =
      dataType match {
         case StringType =>
            Some(Json.fromString(value))

         case BooleanType =>
            value match {
               // Only exact lowercase spellings match, so "TRUE" or "1" gives None.
               case "true"  => Some(Json.fromBoolean(true))
               case "false" => Some(Json.fromBoolean(false))
               case _       => None
            }

         case Int32Type =>
            Try(Json.fromInt(value.toInt)).toOption

         case Int64Type =>
            Try(Json.fromLong(value.toLong)).toOption

         case DoubleType =>
            // Json.fromDouble rejects NaN and infinities, so "NaN" parses as a Double but still
            // yields None.
            Try(value.toDouble).toOption flatMap Json.fromDouble

         case DecimalType =>
            Try(Json.fromBigDecimal(BigDecimal(value))).toOption

         // Local dates and times are passed through as strings without validation.
         case IsoLocalDateType =>
            Some(Json.fromString(value))

         case IsoLocalTimeType =>
            Some(Json.fromString(value))

         case TimestampType =>
            // Text without a zone offset fails to parse and gives None. Valid text becomes a
            // number of epoch milliseconds, not a string.
            Try(Json.fromLong(Instant.from(ISO.parse(value)).toEpochMilli)).toOption

         case DocumentType =>
            None

         case ArrayType =>
            None

         case BinaryType =>
            None

         case IdType =>
            Some(Json.fromString(value))

         case Data.Unknown =>
            None
      }
}
