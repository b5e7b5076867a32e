package nucleus

/** Helper for Buddhist <-> Gregorian calendar conversion.
 */
object CalendarHelper:

  val Gregorian = "gregorian"
  val Buddhist = "buddhist"
  val BuddhistOffset = 543

  /** Format a Gregorian year int back to calendar-specific label.
   *  Gregorian -> "2026", Buddhist -> "2569"
   */
  def yearLabel(year: Int, calendar: String): String =
    // Only the exact Buddhist string shifts the year; any other calendar value is treated as
    // Gregorian.
    if calendar == Buddhist then (year + BuddhistOffset).toString
    else year.toString

  /** Convert a user-facing local year to canonical CE.
   *  Buddhist input "2569" -> CE 2026. Gregorian input is returned as-is.
   */
  def localYearToCE(year: Int, calendar: String): Int =
    // Inverse of yearLabel, eg 2569 - 543 = 2026.
    if calendar == Buddhist then year - BuddhistOffset else year

end CalendarHelper
