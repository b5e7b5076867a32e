package nucleus

import cats.effect.IO

import java.time.{Instant, LocalDateTime, ZoneId}

/**
 * Representation of a point in time as [[DMY]] and [[HMS]].
 * @param dmy Day Month Year
 * @param hms Hour Minute Second
 */
case class DMYHMS(dmy: DMY, hms: HMS)

object DMYHMS {

  /**
   * Current time as DMYHMS.
   * @return DMYHMS
   */
  def now: DMYHMS = {
    // Reads the system clock directly rather than through a Clock, so tests cannot fix it.
    val ts  = LocalDateTime.now
    // Months run 1 to 12.
    val dmy = DMY(ts.getDayOfMonth, ts.getMonth.getValue, ts.getYear)
    val hms = HMS(ts.getHour, ts.getMinute, ts.getSecond)
    DMYHMS(dmy, hms)
  }

  /**
   * Get synchronously current system time as DMYHMS.
   * @param clock System clock.
   * @return DMYHMS.
   */
  def now(clock: Clock): DMYHMS = fromLong(clock.now)

  /**
   * Get asynchronously current system time as DMYHMS.
   * @param clock System clock.
   * @return DMYHMS wrapped into `IO`.
   */
  def nowT(implicit clock: Clock): IO[DMYHMS] = clock.nowT.map(ms => fromLong(ms))

  /** Converts epoch milliseconds to DMYHMS in the system default time zone. */
  private[nucleus] def fromLong(ms: Long): DMYHMS = {
    // Uses the JVM default zone, so one epoch value can give different fields on different hosts.
    // Milliseconds are dropped: 1500 ms is second 1.
    val ts = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault())
    val dmy = DMY(ts.getDayOfMonth, ts.getMonth.getValue, ts.getYear)
    val hms = HMS(ts.getHour, ts.getMinute, ts.getSecond)
    DMYHMS(dmy, hms)
  }
}
