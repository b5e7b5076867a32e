/*
 * Formats the time of day of an epoch-millisecond value in the system default zone, with four
 * 24-hour or 12-hour patterns. An unlisted pattern throws a MatchError when apply is called.
 */
package nucleus.coredata

import java.time.{Instant, ZoneId}
import FormatDate.MsCal
import nucleus.Arch.pad2
import Format.Time

object FormatLongTime {

   def apply(pattern:String) : MsCal => String = pattern match {
      case "hh:mm" =>
         value => {
            val time = splitTime(value)
            s"${pad2(time.hours)}:${pad2(time.minutes)}"
         }

      case "hh:mm:ss" =>
         value => {
            val time = splitTime(value)
            s"${pad2(time.hours)}:${pad2(time.minutes)}:${pad2(time.seconds)}"
         }

      case "hh:mm a" =>
         value => {
            val time = splitTime(value)
            s"${pad2(time.hours12)}:${pad2(time.minutes)} ${time.ampm}"
         }

      case "hh:mm:ss a" =>
         value => {
            val time = splitTime(value)
            s"${pad2(time.hours12)}:${pad2(time.minutes)}:${pad2(time.seconds)} ${time.ampm}"
         }
   }

   /**
    * The calendar name is ignored, and seconds are kept while milliseconds are dropped.
    */
   def splitTime(value : MsCal) : Time = {
      val date = Instant.ofEpochMilli(value.value).atZone(ZoneId.systemDefault())
      Time(date.getHour, date.getMinute, date.getSecond)
   }

}
