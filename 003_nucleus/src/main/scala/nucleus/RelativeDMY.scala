/*
 * Turns a relative offset such as "+3d" or "-2y" into a DMY counted from DMY.now(), using
 * java.time.LocalDate for the calendar arithmetic.
 */
package nucleus

import scala.util.matching.Regex

object RelativeDMY {

  val OffsetRegEx: Regex = raw"([+\-])([0-9]+)([dmy])".r

  /**
   * The whole string must match the pattern; anything else, or a number too large for Int, yields
   * the unchanged start date. For example, "-2m" subtracts two months.
   */
  def offset(value: String): DMY = {

    var position = DMY.now()

    value match
      case OffsetRegEx(scale, value, units) => {
        value.toIntOption.foreach(value => {
          if (scale == "+") {
            units match {
              case "d" => position = adjustDMY(position, value, 0, 0)
              case "m" => position = adjustDMY(position, 0, value, 0)
              case "y" => position = adjustDMY(position, 0, 0, value)
              case _ =>
            }
          }
          if (scale == "-") {
            units match {
              case "d" => position = adjustDMY(position, -value, 0, 0)
              case "m" => position = adjustDMY(position, 0, -value, 0)
              case "y" => position = adjustDMY(position, 0, 0, -value)
              case _ =>
            }
          }
        })
      }
      case _ => position
      
    position
  }

        
  /**
   * LocalDate clamps to the month's end, so 31 January plus one month gives the last day of
   * February.
   */
  def adjustDMY(dmy: DMY, d: Int, m: Int, y: Int): DMY = {
    val date = java.time.LocalDate.of(dmy.year, dmy.month, dmy.day)
    val date2 = date.plusDays(d).plusMonths(m).plusYears(y)
    DMY(date2.getDayOfMonth, date2.getMonth.getValue, date2.getYear)
  }

}
