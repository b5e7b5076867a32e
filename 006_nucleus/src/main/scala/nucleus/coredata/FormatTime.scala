/*
 * Applies the same four patterns as FormatLongTime, but to an already split Time. An unlisted
 * pattern throws a MatchError when apply is called.
 */
package nucleus.coredata

import nucleus.coredata.Format.Time
import nucleus.Arch.pad2

object FormatTime {

   def apply(pattern:String) : Time => String = pattern match {
      case "hh:mm" =>
         time =>      s"${pad2(time.hours)}:${pad2(time.minutes)}"

      case "hh:mm:ss" =>
         time =>      s"${pad2(time.hours)}:${pad2(time.minutes)}:${pad2(time.seconds)}"

      case "hh:mm a" =>
         time =>      s"${pad2(time.hours12)}:${pad2(time.minutes)} ${time.ampm}"

      case "hh:mm:ss a" =>
         time =>      s"${pad2(time.hours12)}:${pad2(time.minutes)}:${pad2(time.seconds)} ${time.ampm}"
   }

}
