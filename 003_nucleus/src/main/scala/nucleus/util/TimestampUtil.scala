/*
 * Turns epoch-millisecond timestamps into local date-times in the JVM's default zone and renders
 * them as year-month-day and hour:minute:second.millis strings; deconstruct converts once and
 * reads every string and calendar field from that one value.
 */
package nucleus.util
import java.time.temporal.ChronoField._
import java.time.{Instant, LocalDateTime, ZoneId}

import nucleus.Arch._

object TimestampUtil {
  def toLocalDateTime(ts:Long):LocalDateTime = {
    val inst = Instant.ofEpochMilli(ts)
    LocalDateTime.ofInstant(inst, ZoneId.systemDefault)
  }

  def getDateString(ts:Long):String = getDateString(toLocalDateTime(ts))
  def getDateString(ldt:LocalDateTime):String = {
    s"${ldt.getYear}-${pad2(ldt.getMonthValue)}-${pad2(ldt.getDayOfMonth)}"
  }

  def getTimeString(ts:Long):String = getTimeString(toLocalDateTime(ts))
  def getTimeString(ldt:LocalDateTime):String = {
    // MILLI_OF_SECOND ranges from 0 to 999 and becomes the fractional part after the dot.
    val ms = ldt.get(MILLI_OF_SECOND)
    s"${pad2(ldt.getHour)}:${pad2(ldt.getMinute)}:${pad2(ldt.getSecond)}.${pad3(ms)}"
  }

  /**
   * dayOfWeek uses ISO numbering from DayOfWeek.getValue, Monday 1 through Sunday 7.
   */
  final case class TimestampDetails(timestamp:Long, date:String, time:String, year:Int, month:Int, day:Int, dayOfYear:Int, dayOfWeek:Int, hour:Int, minute:Int, second:Int)

  def deconstruct(ts:Long):TimestampDetails = {
    val ldt = toLocalDateTime(ts)
    TimestampDetails(
      ts,
      getDateString(ldt),
      getTimeString(ldt),
      ldt.getYear,
      ldt.getMonthValue,
      ldt.getDayOfMonth,
      ldt.getDayOfYear,
      ldt.getDayOfWeek.getValue,
      ldt.getHour,
      ldt.getMinute,
      ldt.getSecond
    )
  }
}
