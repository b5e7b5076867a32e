/*
 * Turns a yyyy-mm-dd string into epoch milliseconds at midnight in the system default time zone,
 * or None.
 */
package nucleus.coredata

import java.time.{LocalDate, ZoneId}

import scala.util.Try

object ParseDate {

  val YYYYMMDD = """([1-2][0-9][0-9][0-9])-([0-1][0-9])-([0-3][0-9])""".r

  def apply(yyyymmdd: String): Option[Long] = {
    yyyymmdd match {
      // The regex admits impossible days such as 2021-02-31; LocalDate.of then throws and Try
      // turns that into None.
      case YYYYMMDD(y,m,d) => Try(LocalDate.of(toInt(y), toInt(m), toInt(d))).toOption.map { date =>
        date.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant.toEpochMilli
      }
      case _               => None
    }
  }

  private def toInt(s: String): Int = {
    if (s.startsWith("0")) {
      s.substring(1).toInt
    } else {
      s.toInt
    }
  }

}
