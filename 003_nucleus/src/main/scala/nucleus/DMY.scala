/*
 * DMY is a plain calendar date, ordered by year, then month, then day. The companion parses and
 * formats "YYYY-MM-DD" text and validates dates against the years 1500 to 2500 and real month
 * lengths. It reads today's date from the system or from a clock's millisecond value, using the
 * system default zone. It also steps by month or year within a Range and works out which days of a
 * month a range allows.
 */
package nucleus

import cats.effect.IO

import java.time.{Instant, LocalDate, ZoneId}

final case class DMY(day: Int, month: Int, year: Int) extends Ordered[DMY]:

  /**
   * Orders dates lexicographically: a later year wins outright, so DMY(31, 12, 2023) < DMY(1, 1,
   * 2024).
   */
  def compare(that: DMY): Int =
    if this.year > that.year then
      1
    else if this.year < that.year then
      -1
    else
      if this.month > that.month then
        1
      else if this.month < that.month then
        -1
      else
        if this.day > that.day then
          1
        else if this.day < that.day  then
          -1
        else
          0

  /**
   * Clamps into the range; with DefaultRange, DMY(5, 6, 1999) becomes DMY(1, 1, 2000).
   */
  def constrainTo(range: DMY.Range): DMY =
    if this >= range.min then
      if this <= range.max then
        this
      else
        range.max
    else
      range.min

  def min(other: DMY): DMY =
    if this >= other then
      other
    else
      this
  
  def max(other: DMY): DMY =
    if this <= other then
      other
    else
      this

  // Moves out-of-range months into the previous or next year; the day is left untouched.
  def normalise(): DMY =
    // Recursion handles any offset: month -13 of 2024 becomes month -1 of 2023, then month 11 of
    // 2022.
    if month < 1 then
      DMY(day, month + 12, year - 1).normalise()
    else if month > 12 then
      DMY(day, month - 12, year + 1).normalise()
    else
      this

object DMY:

  /**
   * Only digit shapes are checked, so "2024-19-39" matches and is rejected afterwards by isValid.
   */
  val YYYYMMDD = """([1-2][0-9][0-9][0-9])-([0-1][0-9])-([0-3][0-9])""".r

  final case class Range(min: DMY, max: DMY)

  val DefaultRange = DMY.Range(DMY(1, 1, 2000), DMY(31, 12, 2099))

  def now(): DMY =
    val date = LocalDate.now
    DMY(date.getDayOfMonth, date.getMonth.getValue, date.getYear)

  def now(clock: Clock): DMY =
    val date = LocalDate.ofInstant(Instant.ofEpochMilli(clock.now), ZoneId.systemDefault())
    DMY(date.getDayOfMonth, date.getMonth.getValue, date.getYear)

  def nowT(clock: Clock): IO[DMY] =
    clock.nowT.map: now =>
      val date = LocalDate.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault())
      DMY(date.getDayOfMonth, date.getMonth.getValue, date.getYear)

  /**
   * A well-formed string can still fail: "2024-02-30" parses to DMY(30, 2, 2024), which isValid
   * rejects because February 2024 has 29 days.
   */
  def fromString(s: String): Option[DMY] =
    (s match
      case YYYYMMDD(y, m, d) =>
        for
          year  <- scala.util.Try(y.toInt).toOption
          month <- scala.util.Try(m.stripPrefix("0").toInt).toOption
          day   <- scala.util.Try(d.stripPrefix("0").toInt).toOption
        yield
          DMY(day, month, year)
      case _ => None
    ).flatMap:
      case dmy if isValid(dmy) => Some(dmy)
      case _                   => None

  def toString(dmy: DMY): String =
    s"${dmy.year}-${Arch.pad2(dmy.month)}-${Arch.pad2(dmy.day)}"

  /**
   * The && short-circuits, so daysInMonth is only reached with a month of 1 to 12, which
   * LocalDate.of requires.
   */
  def isValid(dmy: DMY): Boolean =
    dmy.year >= 1500 && dmy.year <= 2500
      && dmy.month >= 1 && dmy.month <= 12
      && dmy.day >= 1 && dmy.day <= daysInMonth(dmy.month, dmy.year)

  def validRange(range: DMY.Range): Boolean =
    isValid(range.min) && isValid(range.max) && range.min <= range.max

  def daysInMonth(month: Int, year: Int): Int =
    LocalDate.of(year, month, 1).lengthOfMonth()

  def dayOfWeek(dmy: DMY): Int =
    LocalDate.of(dmy.year, dmy.month, dmy.day).getDayOfWeek.getValue

  def decrementMonth(dmy: DMY, range: DMY.Range): Option[DMY] =
    // The day is carried over unchanged. Comparing against day 1 of the minimum's month lets any
    // day of that month pass.
    val newValue = dmy.copy(month = dmy.month - 1).normalise()
    if newValue >= range.min.copy(day = 1) then
      Some(newValue)
    else
      None

  def incrementMonth(dmy: DMY, range: DMY.Range): Option[DMY] =
    val newValue = dmy.copy(month = dmy.month + 1).normalise()
    // Setting day 31 lets every day of the maximum's month pass.
    if newValue <= range.max.copy(day = 31) then
      Some(newValue)
    else
      None

  def decrementYear(dmy: DMY, range: DMY.Range): DMY =
    // Unlike the month steps, this saturates at the range bound instead of returning None.
    val newValue = dmy.copy(year = dmy.year - 1)
    if newValue >= range.min then
      newValue
    else
      range.min

  def incrementYear(dmy: DMY, range: DMY.Range): DMY =
    val newValue = dmy.copy(year = dmy.year + 1)
    if newValue <= range.max then
      newValue
    else
      range.max

  def dateInRange(dmy: DMY, range: DMY.Range): Boolean =
    dmy >= range.min && dmy <= range.max

  // Selectable first and last day of the month of dmy, limited by the range's bounds.
  def determineDayRange(range: DMY.Range, dmy: DMY): (Int, Int) =
    // Months are compared with the day set to 1. For a range from 15 March to 10 June 2024, a
    // March date gives (15, 31).
    val minMonth = range.min.copy(day = 1)
    val maxMonth = range.max.copy(day = 1)
    val dmyMonth = dmy.copy(day = 1)
    if minMonth == maxMonth then
      (range.min.day, range.max.day)
    else if minMonth == dmyMonth then
      (range.min.day, daysInMonth(dmy.month, dmy.year))
    else if maxMonth == dmyMonth then
      (1, range.max.day)
    else
      (1, daysInMonth(dmy.month, dmy.year))
