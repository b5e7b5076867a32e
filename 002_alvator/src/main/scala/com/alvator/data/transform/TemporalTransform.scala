/*
 * Date, time and timestamp field ops built on one shared compute. TemporalOps names every op.
 * TemporalTransform converts each value to a LocalDateTime in the host's default zone, applies the
 * op and converts back, and its resultType refuses ops outside the set each kind passes in. The
 * three case classes only choose their input type and that set, taken from DateOps, TimeOps or
 * TimestampOps.
 */
package com.alvator.data.transform

import java.time.{Instant, LocalDate, LocalDateTime, LocalTime, ZoneId}
import java.time.format.{DateTimeFormatter, TextStyle}
import java.time.temporal.{ChronoField, ChronoUnit}
import java.util.Locale

import com.alvator.data.{FieldTransform, RichSchema}
import com.alvator.data2.{DataSchema, DataType}
import nucleus.param.Template

/** Op names of the date, time and timestamp transforms. */
trait TemporalOps {
  /**
   * The names start upper case, so the match in compute compares against them instead of binding
   * new variables.
   */
  val ToString = "to-string"
  val ToStringFormat = "to-string-format"
  val ToInteger = "to-integer"
  val ToDecimal = "to-decimal"
  val ToDate = "to-date"
  val ToTime = "to-time"
  val Day = "day"
  val Month = "month"
  val MonthShortString = "month-short-string"
  val MonthLongString = "month-long-string"
  val Quarter = "quarter"
  val QuarterShortString = "quarter-short-string"
  val Year = "year"
  val Hours = "hours"
  val Minutes = "minutes"
  val Seconds = "seconds"
  val Milliseconds = "milliseconds"
  val ToSeconds = "to-seconds"
  val ToMilliseconds = "to-milliseconds"
  val SetDay = "set-day"
  val SetMonth = "set-month"
  val SetYear = "set-year"
  val SetHours = "set-hours"
  val SetMinutes = "set-minutes"
  val SetSeconds = "set-seconds"
  val SetMilliseconds = "set-milliseconds"
  val AddDays = "add-days"
  val SubtractDays = "subtract-days"
  val AddMonths = "add-months"
  val SubtractMonths = "subtract-months"
  val AddYears = "add-years"
  val SubtractYears = "subtract-years"
  val AddHours = "add-hours"
  val SubtractHours = "subtract-hours"
  val AddMinutes = "add-minutes"
  val SubtractMinutes = "subtract-minutes"
  val AddSeconds = "add-seconds"
  val SubtractSeconds = "subtract-seconds"
  val AddMilliseconds = "add-milliseconds"
  val SubtractMilliseconds = "subtract-milliseconds"
  val FirstOfMonth = "first-of-month"
  val LastOfMonth = "last-of-month"
  val Am = "am"
  val Pm = "pm"
  val Min = "min"
  val Max = "max"
  val Truncate = "truncate"
  val NullToDate = "null-to-date"
  val NullToTime = "null-to-time"
  val NullToTimestamp = "null-to-timestamp"
}

/**
 * The date, time and timestamp transforms. Values are worked as LocalDateTime in the default
 * time zone; the ops a kind does not offer are refused by resultType.
 */
abstract class TemporalTransform(field: String, op: String, param1: Option[Template], param2: Option[Template],
                                 newColumn: Option[String], ops: Set[String])
  extends FieldTransform(field, op, param1, param2, newColumn) with TemporalOps {

  /**
   * Read once per instance and used by both conversions, so round trips agree, but results depend
   * on the host's zone.
   */
  private val zone = ZoneId.systemDefault

  /**
   * Ops outside the kind's set give None; ops that keep the kind, such as set, add, min and
   * truncate, give the input type.
   */
  def resultType(o: String): Option[DataType] =
    if (!ops.contains(o)) None
    else o match {
      case ToString | ToStringFormat | MonthShortString | MonthLongString | QuarterShortString => Some(DataType.STRING)
      case ToInteger | Day | Month | Quarter | Year | Hours | Minutes | Seconds | Milliseconds | ToSeconds |
           ToMilliseconds => Some(DataType.LONG)
      case ToDecimal => Some(DataType.DECIMAL)
      case ToDate => Some(DataType.DATE)
      case ToTime => Some(DataType.TIME)
      case Am | Pm => Some(DataType.BOOLEAN)
      case _ => Some(inputType)
    }

  protected def toLocal(v: AnyRef): LocalDateTime = v match {
    // Time.toLocalTime drops milliseconds, so they are added back from getTime; the double modulo
    // keeps them non-negative before the epoch, so -500 gives 500. The date is pinned to
    // 1970-01-01.
    case t: java.sql.Time => LocalDate.of(1970, 1, 1).atTime(t.toLocalTime).plusNanos((t.getTime % 1000 + 1000) % 1000 * 1000000L)
    // Dates and timestamps go through epoch milliseconds; a value that is not a java.util.Date
    // throws a MatchError.
    case d: java.util.Date => LocalDateTime.ofInstant(Instant.ofEpochMilli(d.getTime), zone)
  }

  protected def fromLocal(t: LocalDateTime, tpe: DataType): AnyRef = {
    // DATE and TIME wrap the same milliseconds a timestamp would, so no field is cleared here.
    val ms = t.atZone(zone).toInstant.toEpochMilli
    tpe match {
      case DataType.DATE => new java.sql.Date(ms)
      case DataType.TIME => new java.sql.Time(ms)
      case _ => new java.sql.Timestamp(ms)
    }
  }

  /**
   * Reads param1 as a trimmed Long for the set and add ops; bad text becomes an
   * IllegalArgumentException.
   */
  private def int(params: Map[String, String]): Long = {
    val s = arg(param1, params, "number").trim
    try s.toLong catch { case _: NumberFormatException => throw new IllegalArgumentException(s"$typeName $op: not a number: $s") }
  }

  /**
   * Parses param1 as the input type with the schema's parser; an exception or a null result
   * becomes an IllegalArgumentException naming the type.
   */
  private def value(schema: DataSchema, params: Map[String, String]): LocalDateTime = {
    val s = arg(param1, params, "value")
    val v = try schema.parse(inputType, s) catch { case e: Exception => null }
    if (v == null) throw new IllegalArgumentException(s"$typeName $op: not a ${inputType.getTypeName}: $s")
    toLocal(v)
  }

  def compute(v: AnyRef, row: Array[AnyRef], schema: DataSchema, params: Map[String, String]): AnyRef = {
    if (v == null) {
      return op match {
        // From a null value, only the null-to ops produce a result, parsed from param1; every
        // other op keeps null.
        case NullToDate | NullToTime | NullToTimestamp => fromLocal(value(schema, params), inputType)
        case _ => null
      }
    }
    val t = toLocal(v)
    // For TIME the result is re-pinned to 1970-01-01, so 23:00 with add-hours 2 gives 01:00
    // instead of a time on the next day.
    def same(x: LocalDateTime) = fromLocal(if (inputType == DataType.TIME) LocalDate.of(1970, 1, 1).atTime(x.toLocalTime) else x, inputType)
    def long(x: Long) = java.lang.Long.valueOf(x)
    // Raw epoch milliseconds for to-integer and to-decimal; the cast holds because toLocal accepts
    // only java.util.Date values.
    val ms = v.asInstanceOf[java.util.Date].getTime
    op match {
      case ToString => schema.format(inputType, v)
      // A pattern that DateTimeFormatter cannot read throws IllegalArgumentException.
      case ToStringFormat => DateTimeFormatter.ofPattern(arg(param1, params, "format")).format(t)
      case ToInteger => long(ms)
      case ToDecimal => java.math.BigDecimal.valueOf(ms)
      // Truncating to days gives midnight in the default zone.
      case ToDate => fromLocal(t.truncatedTo(ChronoUnit.DAYS), DataType.DATE)
      case ToTime => fromLocal(LocalDate.of(1970, 1, 1).atTime(t.toLocalTime), DataType.TIME)
      case Day => long(t.getDayOfMonth)
      case Month => long(t.getMonthValue)
      case MonthShortString => t.getMonth.getDisplayName(TextStyle.SHORT, Locale.getDefault)
      case MonthLongString => t.getMonth.getDisplayName(TextStyle.FULL, Locale.getDefault)
      // Example: May is month 5, so (5 - 1) / 3 + 1 = 2.
      case Quarter => long((t.getMonthValue - 1) / 3 + 1)
      case QuarterShortString => "Q" + ((t.getMonthValue - 1) / 3 + 1)
      case Year => long(t.getYear)
      case Hours => long(t.getHour)
      case Minutes => long(t.getMinute)
      case Seconds => long(t.getSecond)
      case Milliseconds => long(t.get(ChronoField.MILLI_OF_SECOND))
      // Seconds since midnight: 01:02:03 gives 3723.
      case ToSeconds => long(t.toLocalTime.toSecondOfDay)
      case ToMilliseconds => long(t.toLocalTime.toNanoOfDay / 1000000L)
      // java.time throws DateTimeException for an out-of-range value, such as day 31 in April.
      case SetDay => same(t.withDayOfMonth(int(params).toInt))
      case SetMonth => same(t.withMonth(int(params).toInt))
      case SetYear => same(t.withYear(int(params).toInt))
      case SetHours => same(t.withHour(int(params).toInt))
      case SetMinutes => same(t.withMinute(int(params).toInt))
      case SetSeconds => same(t.withSecond(int(params).toInt))
      case SetMilliseconds => same(t.`with`(ChronoField.MILLI_OF_SECOND, int(params)))
      case AddDays => same(t.plusDays(int(params)))
      case SubtractDays => same(t.minusDays(int(params)))
      // plusMonths clamps to the month's last day, so January 31 plus one month gives the end of
      // February.
      case AddMonths => same(t.plusMonths(int(params)))
      case SubtractMonths => same(t.minusMonths(int(params)))
      case AddYears => same(t.plusYears(int(params)))
      case SubtractYears => same(t.minusYears(int(params)))
      case AddHours => same(t.plusHours(int(params)))
      case SubtractHours => same(t.minusHours(int(params)))
      case AddMinutes => same(t.plusMinutes(int(params)))
      case SubtractMinutes => same(t.minusMinutes(int(params)))
      case AddSeconds => same(t.plusSeconds(int(params)))
      case SubtractSeconds => same(t.minusSeconds(int(params)))
      case AddMilliseconds => same(t.plus(int(params), ChronoUnit.MILLIS))
      case SubtractMilliseconds => same(t.minus(int(params), ChronoUnit.MILLIS))
      case FirstOfMonth => same(t.withDayOfMonth(1))
      case LastOfMonth => same(t.withDayOfMonth(t.toLocalDate.lengthOfMonth))
      case Am => java.lang.Boolean.valueOf(t.getHour < 12)
      case Pm => java.lang.Boolean.valueOf(t.getHour >= 12)
      // The value is compared with the param1 value; on a tie, the param1 value is returned.
      case Min => val p = value(schema, params); same(if (t.isBefore(p)) t else p)
      case Max => val p = value(schema, params); same(if (t.isAfter(p)) t else p)
      // TIME drops milliseconds and DATE goes to midnight; timestamps do not offer truncate.
      case Truncate => same(if (inputType == DataType.TIME) t.truncatedTo(ChronoUnit.SECONDS) else t.truncatedTo(ChronoUnit.DAYS))
      // A non-null value passes through unchanged.
      case NullToDate | NullToTime | NullToTimestamp => v
      case _ => throw new IllegalArgumentException(s"Unknown op: $op")
    }
  }
}

object TemporalTransform extends TemporalOps {
  /**
   * Ops a date offers; the time-of-day ops are left out.
   */
  val DateOps: Set[String] = Set(ToString, ToStringFormat, ToInteger, ToDecimal, Day, Month, MonthShortString,
    MonthLongString, Quarter, QuarterShortString, Year, SetDay, SetMonth, SetYear, AddDays, SubtractDays, AddMonths,
    SubtractMonths, AddYears, SubtractYears, FirstOfMonth, LastOfMonth, Min, Max, NullToDate, Truncate)
  val TimeOps: Set[String] = Set(ToString, ToStringFormat, ToInteger, ToDecimal, Hours, Minutes, Seconds,
    Milliseconds, ToSeconds, ToMilliseconds, SetHours, SetMinutes, SetSeconds, SetMilliseconds, AddHours,
    SubtractHours, AddMinutes, SubtractMinutes, AddSeconds, SubtractSeconds, AddMilliseconds, SubtractMilliseconds,
    Am, Pm, Truncate, Min, Max, NullToTime)
  /**
   * Timestamps take every date and time op plus to-date, to-time and null-to-timestamp, but not
   * the date and time null ops or truncate.
   */
  val TimestampOps: Set[String] = (DateOps ++ TimeOps ++ Set(ToDate, ToTime, NullToTimestamp)) -- Set(NullToDate, NullToTime, Truncate)
}

case class DateTransform(override val field: String, override val op: String, override val param1: Option[Template],
                         override val param2: Option[Template], override val newColumn: Option[String])
  extends TemporalTransform(field, op, param1, param2, newColumn, TemporalTransform.DateOps) {
  def typeName: String = DateTransform.TypeName
  def inputType: DataType = DataType.DATE
}

object DateTransform {
  val TypeName = "date"
  /**
   * Exposes the same op names under this type's companion, as TimeTransform.Op and
   * TimestampTransform.Op do.
   */
  object Op extends TemporalOps
}

case class TimeTransform(override val field: String, override val op: String, override val param1: Option[Template],
                         override val param2: Option[Template], override val newColumn: Option[String])
  extends TemporalTransform(field, op, param1, param2, newColumn, TemporalTransform.TimeOps) {
  def typeName: String = TimeTransform.TypeName
  def inputType: DataType = DataType.TIME
}

object TimeTransform {
  val TypeName = "time"
  object Op extends TemporalOps
}

case class TimestampTransform(override val field: String, override val op: String, override val param1: Option[Template],
                              override val param2: Option[Template], override val newColumn: Option[String])
  extends TemporalTransform(field, op, param1, param2, newColumn, TemporalTransform.TimestampOps) {
  def typeName: String = TimestampTransform.TypeName
  def inputType: DataType = DataType.TIMESTAMP
}

object TimestampTransform {
  val TypeName = "timestamp"
  object Op extends TemporalOps
}
