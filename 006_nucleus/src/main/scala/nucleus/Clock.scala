package nucleus

import cats.effect.IO

/** A clock returns Unix time in milliseconds since the Epoch (00:00 UTC Jan 1, 1970) & a time zone.
  * Recall how to convert ms to sec: eg System.currentTimeMillis() / 1000
  */
trait Clock:
  def now: Long

  def nowT: IO[Long]

  /** The time zone of this clock. */
  def zoneId: java.time.ZoneId

object SystemClock extends Clock:
  override def now: Long = System.currentTimeMillis

  /**
   * Wrapping in IO defers the read until the effect runs, so each run sees a fresh time.
   */
  override def nowT: IO[Long] = IO(System.currentTimeMillis)

  /** The default time zone, defined by `TimeZone.setDefault(TimeZone.getTimeZone("WST"))` or as specified by the
    * underlying OS.
    */
  override def zoneId: java.time.ZoneId = java.time.ZoneId.systemDefault()

/** A fixed Clock for testing purposes. Also note the alternative stateful [[RelativeMockClock]]
 *  Tip: to increment the current time by 60 seconds, `m.setNow(m.now + 60000 )`
 */
class FixedMockClock extends Clock:
  /**
   * Starts at epoch 0 in UTC until setNow or setZone is called.
   */
  private var nowValue: Long                = 0
  private var zoneIdValue: java.time.ZoneId = java.time.ZoneId.of("Z")

  override def now: Long = nowValue

  /**
   * IO.pure captures nowValue when nowT is called, so a later setNow does not change an IO already
   * built.
   */
  override def nowT: IO[Long] = IO.pure(nowValue)

  override def zoneId: java.time.ZoneId = zoneIdValue

  def setNow(v: Long): Unit               = { nowValue = v }
  def setZone(z: java.time.ZoneId): Unit  = { zoneIdValue = z }

/** A relative Clock for testing purposes: `now` is the current system time minus an offset, which initially is the
  * time of creation.
  */
class RelativeMockClock extends Clock:

  /** Subtracted from the current system time */
  private var nowOffset = System.currentTimeMillis
  private var zoneIdValue: java.time.ZoneId = java.time.ZoneId.of("Z")
  /**
   * The offset starts at creation time, so now begins near 0 and counts up; setNowOffset(v) makes
   * now equal system time minus v.
   */
  override def now: Long                    = System.currentTimeMillis - nowOffset

  override def nowT: IO[Long] = IO(System.currentTimeMillis - nowOffset)

  override def zoneId: java.time.ZoneId = zoneIdValue

  def setNowOffset(v: Long): Unit = { nowOffset = v }

  def setZone(z: java.time.ZoneId): Unit = { zoneIdValue = z }
