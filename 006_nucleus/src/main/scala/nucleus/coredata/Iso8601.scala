/*
 * Parses offset date-time text to epoch milliseconds, giving None on any parse failure.
 */
package nucleus.coredata

import java.time.Instant
import java.time.format.DateTimeFormatter
import scala.util.Try

object Iso8601 {
   val ISO = DateTimeFormatter.ISO_OFFSET_DATE_TIME
   def parse(iso : String) : Option[Long] =
      Try(Instant.from(ISO.parse(iso)).toEpochMilli).toOption
}
