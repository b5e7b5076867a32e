package nucleus.datetime

import nucleus.ExitReason

import java.time.LocalDate

object LocalDateAdjuster:
    // Date offset regex for parsing expressions like '+2d', '-3m', etc.
    val Offset = """[-+]([0-9]+)[ ]*([d|m|yDMY])?"""
    val DateOffsetRegEx = ("^" + Offset).r

    /** Date offset units for date calculations */
    enum DateOffsetType:
        case Day, Month, Year

    /** Represents a date offset with a value and unit */
    final case class DateOffset(offset: Int, unit: DateOffsetType)

    def adjust(cal: LocalDate, value: String): Either[ExitReason, LocalDate] =
        parseOffset(value).flatMap(applyOffset(cal, _))

    /** Parses date offset strings like '+2d', '-3m', '+1y' */
    def parseOffset(value: String): Either[ExitReason, DateOffset] =
        // Only the start is anchored, so trailing text is ignored: "+2dx" still means two days.
        DateOffsetRegEx.findFirstMatchIn(value) match
            case None => Left(ExitReason(s"Invalid date offset format: $value. Expected format: [+-]number[d|m|y]"))
            case Some(found) =>
                // The digit group carries no sign; the leading character decides it, e.g. "-3m"
                // gives -3.
                val offset = found.group(1).toInt * (if value.startsWith("-") then -1 else 1)
                buildDateOffset(offset, extractUnit(found))

    def buildDateOffset(value: Int, unitChar: String): Either[ExitReason, DateOffset] = unitChar.toLowerCase match
        case "d" => Right(DateOffset(value, DateOffsetType.Day))
        case "m" => Right(DateOffset(value, DateOffsetType.Month))
        case "y" => Right(DateOffset(value, DateOffsetType.Year))
        case _ => Left(ExitReason(s"Invalid date offset unit in: $value"))

    /** Returns the unit group of the match, defaulting to days */
    private def extractUnit(found: scala.util.matching.Regex.Match): String =
        // A missing unit means days, so "+5" adds five days.
        if found.groupCount >= 2 && found.group(2) != null then found.group(2) else "d"

    /** Applies a date offset to the given calendar date */
    private def applyOffset(cal: LocalDate, offset: DateOffset): Either[ExitReason, LocalDate] =
        offset.unit match
            case LocalDateAdjuster.DateOffsetType.Day => Right(cal.plusDays(offset.offset))
            // Landing past a month's end clamps to its last day, e.g. 31 January plus one month
            // gives the end of February.
            case LocalDateAdjuster.DateOffsetType.Month => Right(cal.plusMonths(offset.offset))
            case LocalDateAdjuster.DateOffsetType.Year => Right(cal.plusYears(offset.offset))
