/*
 * Represents times of day as hour, minute and second, ordered field by field, with helpers to read
 * the current time, parse "HH:MM:SS" strings and test times against inclusive ranges. isValid and
 * validRange build on timeInRange and that ordering. The Clock-based readers turn epoch
 * milliseconds into the system default zone.
 */
package nucleus

import cats.effect.IO
import java.time.{LocalDateTime, Instant, ZoneId}

final case class HMS(hour: Int, minute: Int, second: Int) extends Ordered[HMS]:
  // -1 means this HMS is before than that HMS
  //  1 means this HMS is after than that HMS
  //  0 means this HMS is equal to that HMS
  def compare(that: HMS): Int =
    // Lexicographic order: hour decides first, then minute, then second, e.g. 10:05:00 against
    // 10:04:59 gives 1 at the minute step.
    if hour > that.hour then 1
    else if hour < that.hour then -1
    else if minute > that.minute then 1
    else if minute < that.minute then -1
    else if second > that.second then 1
    else if second < that.second then -1
    else 0

object HMS:
  val HHMMSS = "([0-2][0-9]):([0-5][0-9]):([0-5][0-9])".r
  final case class Range(min: HMS, max: HMS)
  final case class OptionalRange(min: Option[HMS], max: Option[HMS])
  val DefaultRange = Range(HMS(0, 0, 0), HMS(23, 59, 59))

  def now(): HMS =
    val time = LocalDateTime.now()
    HMS(time.getHour(), time.getMinute(), time.getSecond())
  def now(clock: Clock): HMS =
    val time = LocalDateTime.ofInstant(Instant.ofEpochMilli(clock.now), ZoneId.systemDefault)
    HMS(time.getHour(), time.getMinute(), time.getSecond())
  def nowT(clock: Clock): IO[HMS] =
    for
      now <- clock.nowT
    yield
      val time = LocalDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault)
      HMS(time.getHour(), time.getMinute(), time.getSecond())

  /**
   * The pattern admits hours 00 to 29 and nothing here checks the range, so a parsed value may
   * still fail isValid.
   */
  def fromString(s: String): Option[HMS] =
    s match
      case HHMMSS(h, m, s) =>
        for
        hour <- h.toIntOption
        // The leading zero is dropped before conversion, so "05" becomes 5 and "00" becomes 0.
        minute <- m.stripPrefix("0").toIntOption
        second <- s.stripPrefix("0").toIntOption
        yield HMS(hour, minute, second)

      case _ => None

  def toString(hms: HMS): String =
    s"${Arch.pad2(hms.hour)}:${Arch.pad2(hms.minute)}:${Arch.pad2(hms.second)}"

  def isValid(hms: HMS): Boolean =
    hms.hour >= 0 &&
    hms.hour <= 23 &&
    hms.minute >= 0 &&
    hms.minute <= 59 &&
    hms.second >= 0 &&
    hms.second <= 59 &&
    timeInRange(hms, DefaultRange)

  /**
   * The comparison is strict, so a range whose min equals its max is rejected.
   */
  def validRange(range: Range): Boolean =
    isValid(range.min) &&
      isValid(range.max) &&
      range.min < range.max

  def timeInRange(hms: HMS, range: Range): Boolean =
    // Both bounds are inclusive.
    hms >= range.min && hms <= range.max

  def normaliseSeconds(r: Range, showSeconds: Boolean): Range =
    // With seconds hidden, the range widens to whole minutes, e.g. 10:15:30–11:00:10 becomes
    // 10:15:00–11:00:59.
    if showSeconds then r
    else Range(r.min.copy(second = 0), r.max.copy(second = 59))
