/*
 * Turns a fixed set of date pattern strings into formatting functions. apply matches the pattern
 * once and returns a closure. For each MsCal, the closure converts the epoch-millisecond value to
 * a ZonedDateTime in the system default zone. It then builds the text from the English name
 * tables, pad2 for two-digit numbers, and a year label from CalendarHelper that depends on the
 * calendar name. An unrecognised pattern gives a closure that returns the MsCal's own string form.
 */
package nucleus.coredata

import java.time.{Instant, ZoneId, ZonedDateTime}
import nucleus.Arch.pad2
import nucleus.CalendarHelper

object FormatDate {

   val daysOfWeek = Vector(
      "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
   )

   val monthsOfYear = Vector(
      "January", "February", "March", "April", "May", "June",
      "July", "August", "September", "October", "November", "December"
   )

   val shortMonthsOfYear = Vector(
      "Jan", "Feb", "Mar", "Apr", "May", "Jun",
      "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
   )

   /**
    * The calendar name is used only for the year label, so the day, month and weekday always come
    * from the ISO calendar date.
    */
   final case class MsCal(value : Long, calendar : String)

   /**
    * Build the formatter once and reuse it. For example, "dd MMM yyyy" on a value falling on 5
    * March gives "5 Mar" followed by the year label, because this case does not pad the day.
    */
   def apply(pattern:String) : MsCal => String = pattern match {

      case "MMM yyyy" =>
         (mscal:MsCal) => {
            val date = getDate(mscal.value)
            s"${getShortMonthName(date.getMonthValue - 1)} ${getYearLabel(date, mscal.calendar)}"
         }

      case "dd MMM yyyy" =>
         (mscal:MsCal) => {
            val date = getDate(mscal.value)
            s"${date.getDayOfMonth} ${getShortMonthName(date.getMonthValue - 1)} ${getYearLabel(date, mscal.calendar)}"
         }

      case "dd/MM/yyyy" =>
         (mscal:MsCal) => {
            val date = getDate(mscal.value)
            // Both day and month are padded here, so 5 March becomes "05/03/" followed by the year
            // label.
            s"${pad2(date.getDayOfMonth)}/${pad2(date.getMonthValue)}/${getYearLabel(date, mscal.calendar)}"
         }

      case "yyyy-MM-dd" =>
         (mscal:MsCal) => {
            val date = getDate(mscal.value)
            s"${getYearLabel(date, mscal.calendar)}-${pad2(date.getMonthValue)}-${pad2(date.getDayOfMonth)}"
         }

      case "dd MMMM yyyy" =>
         (mscal:MsCal) => {
            val date = getDate(mscal.value)
            s"${date.getDayOfMonth} ${getMonthName(date.getMonthValue - 1)} ${getYearLabel(date, mscal.calendar)}"
         }

      case "MMMM yyyy" =>
         (mscal:MsCal) => {
            val date = getDate(mscal.value)
            s"${getMonthName(date.getMonthValue - 1)} ${getYearLabel(date, mscal.calendar)}"
         }

      case "EEEE dd MMMM yyyy" =>
         (mscal:MsCal) => {
            val date = getDate(mscal.value)
            s"${getDayName(date.getDayOfWeek.getValue)} ${date.getDayOfMonth} ${getMonthName(date.getMonthValue - 1)} ${getYearLabel(date, mscal.calendar)}"
         }

      case "MM/dd/yyyy" =>
         (mscal:MsCal) => {
            val date = getDate(mscal.value)
            s"${pad2(date.getMonthValue)}/${pad2(date.getDayOfMonth)}/${getYearLabel(date, mscal.calendar)}"
         }

      // Any other pattern, including a lowercase or reordered one, prints the case class as
      // "MsCal(value,calendar)" instead of failing.
      case _ =>
         (mscal:MsCal) => String valueOf mscal
   }

   /**
    * Because the system default zone is used, the same value can fall on different dates on
    * machines set to different zones.
    */
   def getDate(valueMs : Long) : ZonedDateTime =
      Instant.ofEpochMilli(valueMs).atZone(ZoneId.systemDefault())

   private def getYearLabel(date: ZonedDateTime, calendar : String): String =
      CalendarHelper.yearLabel(date.getYear, calendar)

   /**
    * Callers pass getMonthValue - 1, which is 0 to 11, so the modulo never changes a valid index.
    */
   private def getMonthName(i: Int) : String =
      monthsOfYear(i % 12)

   private def getShortMonthName(i: Int) : String =
      shortMonthsOfYear(i % 12)

   // ISO day-of-week values run 1 (Monday) to 7 (Sunday); 7 wraps to index 0
   private def getDayName(i: Int) : String =
      daysOfWeek(i % 7)

}
