/*
 * Checks Format, which renders a circe Json value through a pattern string and a calendar context.
 * It covers number and percent patterns, the extended JSON number wrappers, date patterns in
 * Gregorian and Buddhist years, and time patterns. It also pins the fallbacks: "-" for null,
 * "<string>" for a string that does not fit the pattern, and the text itself when the pattern is
 * not recognised.
 */
package nucleus.coredata

import java.time.{LocalDate, ZoneId}

import io.circe.Json
import nucleus.CalendarHelper
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class FormatTest {
  private val gregorian = Format.Context.Default
  private val buddhist  = Format.Context(CalendarHelper.Buddhist)
  // 5 March 2026 at 14:07:09 in this machine's zone, as the formats read it
  private val ms = LocalDate.of(2026, 3, 5).atTime(14, 7, 9).atZone(ZoneId.systemDefault()).toInstant.toEpochMilli

  private def fmt(pattern: String, j: Json, cxt: Format.Context = gregorian) = Format(pattern, cxt)(j)

  @Test def numbersAndPercentages(): Unit = {
    assertEquals("1234.57", fmt("0.00", Json.fromDouble(1234.567).get))
    // The expected text is built with String.format, so the grouping separator follows the default
    // locale just as the formatter's output does.
    assertEquals(String.format("%,.1f", 1234.5), fmt("#,##0.0", Json.fromDouble(1234.5).get))
    // 0.125 is scaled by 100 for the percent sign, giving 12.5%; in the same way, $numberInt "3"
    // with "0%" gives 300%.
    assertEquals("12.5%", fmt("0.0%", Json.fromDouble(0.125).get))
    // Extended JSON number wrappers
    assertEquals("3", fmt("0", Json.obj("$numberLong" -> Json.fromString("3"))))
    assertEquals("2.50", fmt("0.00", Json.obj("$numberDecimal" -> Json.fromString("2.5"))))
    assertEquals("300%", fmt("0%", Json.obj("$numberInt" -> Json.fromString("3"))))
    assertEquals("-", fmt("0.00", Json.Null))
    assertEquals("<string>", fmt("0.00", Json.fromString("abc")))
  }

  @Test def datesInGregorianAndBuddhistYears(): Unit = {
    val j = Json.fromLong(ms)
    // In date patterns mm is the month and yy the four-digit year; in "hh:mm" further down, mm is
    // the minutes.
    assertEquals("05/03/2026", fmt("dd/mm/yy", j))
    assertEquals("2026-03-05", fmt("yy-mm-dd", Json.fromString("2026-03-05")))
    // Buddhist years run 543 ahead of Gregorian ones: 2026 + 543 = 2569.
    assertEquals("03/05/2569", fmt("mm/dd/yy", j, buddhist))
    assertEquals("Thursday 5 March 2026", fmt("DD d MM yy", j))
    assertEquals("5 Mar 2026", fmt("d M y", j))
    // Month 13 does not parse as a date, so the value takes the "<string>" fallback.
    assertEquals("<string>", fmt("dd/mm/yy", Json.fromString("2026-13-01")))
  }

  @Test def timesAndUnknownPatterns(): Unit = {
    // Hour 14 is shown as 02 with PM.
    assertEquals("02:07:09 PM", fmt("hh:mm:ss TT", Json.fromLong(ms)))
    assertEquals("05/03/2026 14:07", fmt("dd/mm/yy hh:mm", Json.fromLong(ms)))
    assertEquals("plain", fmt("no such pattern", Json.fromString("plain")))
  }
}
