/*
 * Turns a DataValue, or raw JSON, into display text under a FormatDefinition, which is either
 * Empty or a number, date, time or timestamp definition. The apply overloads dispatch on the
 * definition kind, and each formatter then matches on the value's kind. Kinds a formatter cannot
 * handle give an empty string, and unparseable date or time strings give a marker text. Values
 * that reach MsCal go through the context's calendar, while the global Format currency settings
 * only affect currency output.
 */
package nucleus.coredata

import io.circe.Json
import FormatDefinition._

object Format2 {

  /**
   * The returned function parses the pattern inside its body, so every call parses it again before
   * wrapping the JSON as a DataValue.
   */
  def apply(pattern: String, cxt: Format.Context): Json => String = { json =>
    Format2(FormatDefinition(pattern), cxt).apply(DataValue(json))
  }

  def apply(fd: FormatDefinition, cxt: Format.Context): DataValue => String = { dv =>
    fd match {
      case Empty => empty(dv, cxt)
      case fd: NumberDefinition => number(fd, dv)
      case fd: DateDefinition => date(fd, dv, cxt)
      case fd: TimeDefinition => time(fd, dv, cxt)
      case fd: TimestampDefinition => timestamp(fd, dv, cxt)
    }
  }

  /**
   * Plain rendering for Empty. Arrays format each element this same way and join them in brackets,
   * objects print as compact JSON, and null prints as nothing.
   */
  def empty(value: DataValue, cxt: Format.Context): String = value match {
    case DataValue.DVNull            => ""
    case DataValue.DVBoolean(v)      => v.toString
    case DataValue.DVDouble(v)       => v.toString
    case DataValue.DVString(v)       => v
    case DataValue.DVArray(v)        => v.map(dv => empty(dv, cxt)).mkString("[", ",", "]")
    case DataValue.DVObject(v)       => Json.fromJsonObject(v).noSpaces
    case DataValue.DVDecimal(v)      => v.toString
    case DataValue.DVInt64(v)        => v.toString
    case DataValue.DVInt32(v)        => v.toString
    case DataValue.DVTimestamp(v)    =>
      val msCal = FormatDate.MsCal(v, cxt.calendar)
      FormatDate("yyyy-MM-dd")(msCal) + " " + FormatLongTime("hh:mm:ss")(msCal)
  }

  /**
   * Booleans count as 1 or 0 and timestamps are formatted as their Int64 value. Null, string,
   * array and object values give an empty string.
   */
  def number(fd: NumberDefinition, value: DataValue): String = value match {
    case DataValue.DVBoolean(v) => numberLong(fd, if (v) 1L else 0L)
    case DataValue.DVDouble(v)  => numberDouble(fd, v)
    case DataValue.DVDecimal(v) => numberDecimal(fd, v)
    case DataValue.DVInt64(v)   => numberLong(fd, v)
    case DataValue.DVInt32(v)   => numberLong(fd, v.toLong)
    case DataValue.DVTimestamp(v)  => number(fd, DataValue.DVInt64(v))
    case _ => ""
  }

  /**
   * Grouping and rounding come from the format specifiers. For example, 0.125 with PercentOneDP is
   * scaled to 12.5 and printed as "12.5%".
   */
  def numberDouble(fd: NumberDefinition, value: Double): String = fd match {
    case Integer => f"$value%.0f"
    case OneDP   => f"$value%.1f"
    case TwoDP   => f"$value%.2f"
    case ThousandsInteger => f"$value%,.0f"
    case ThousandsOneDP   => f"$value%,.1f"
    case ThousandsTwoDP   => f"$value%,.2f"
    case CurrencyInteger  => withCurrency(f"$value%,.0f")
    case CurrencyTwoDP    => withCurrency(f"$value%,.2f")
    case PercentInteger   => withPercent(f"${value * 100}%.0f")
    case PercentOneDP     => withPercent(f"${value * 100}%.1f")
    case PercentTwoDP     => withPercent(f"${value * 100}%.2f")
  }

  /**
   * The minus sign is moved in front of the currency symbol, so "-1,234" becomes "-", then the
   * symbol, then "1,234" when the symbol goes first.
   */
  def withCurrency(s: String): String =
    if (s.startsWith("-")) {
      "-" + internalAddCurrency(s.stripPrefix("-"))
    } else {
      internalAddCurrency(s)
    }

  /**
   * Format.currencyBefore decides whether the symbol is added as a prefix or a suffix.
   */
  def internalAddCurrency(s: String): String =
    if (Format.currencyBefore) {
      Format.currency + s
    } else {
      s + Format.currency
    }

  def withPercent(s: String): String = s + "%"

  /**
   * Uses the same table of definitions as numberDouble, applied to the BigDecimal value.
   */
  def numberDecimal(fd: NumberDefinition, value: BigDecimal): String = fd match {
    case Integer => f"$value%.0f"
    case OneDP   => f"$value%.1f"
    case TwoDP   => f"$value%.2f"
    case ThousandsInteger => f"$value%,.0f"
    case ThousandsOneDP   => f"$value%,.1f"
    case ThousandsTwoDP   => f"$value%,.2f"
    case CurrencyInteger  => withCurrency(f"$value%,.0f")
    case CurrencyTwoDP    => withCurrency(f"$value%,.2f")
    case PercentInteger   => withPercent(f"${value * 100}%.0f")
    case PercentOneDP     => withPercent(f"${value * 100}%.1f")
    case PercentTwoDP     => withPercent(f"${value * 100}%.2f")
  }

  /**
   * Longs have no fraction, so the decimal places are appended as literal zeros. For example, 3
   * with PercentOneDP becomes 300 and prints as "300.0%".
   */
  def numberLong(fd: NumberDefinition, value: Long): String = fd match {
    case Integer => value.toString
    case OneDP   => s"$value.0"
    case TwoDP   => s"$value.00"
    case ThousandsInteger => f"$value%,d"
    case ThousandsOneDP   => f"$value%,d" + ".0"
    case ThousandsTwoDP   => f"$value%,d" + ".00"
    case CurrencyInteger  => withCurrency(f"$value%,d")
    case CurrencyTwoDP    => withCurrency(f"$value%,d" + ".00")
    case PercentInteger   => withPercent((value * 100).toString)
    case PercentOneDP     => withPercent((value * 100) + ".0")
    case PercentTwoDP     => withPercent((value * 100) + ".00")
  }

  /**
   * Strings are parsed with ParseDate, and a failed parse yields "<bad date string>". Int64 and
   * timestamp values are passed on as a millisecond count. Any other kind gives "".
   */
  def date(fd: DateDefinition, value: DataValue, cxt: Format.Context): String = value match {
    case DataValue.DVString(v) => ParseDate(v).map(d => date(fd, d, cxt)).getOrElse("<bad date string>")
    case DataValue.DVInt64(v)  => date(fd, v, cxt)
    case DataValue.DVTimestamp(v) => date(fd, v, cxt)
    case _ => ""
  }

  /**
   * Chooses a date pattern for each definition and applies it to the value paired with the context
   * calendar.
   */
  def date(fd: DateDefinition, value: Long, cxt: Format.Context): String = {
    val fn = fd match {
      case YMD      => FormatDate("yyyy-MM-dd")
      case DMY      => FormatDate("dd/MM/yyyy")
      case MDY      => FormatDate("MM/dd/yyyy")
      case DMYSpace => FormatDate("dd MMM yyyy")
      case MYSpace  => FormatDate("MMM yyyy")
      case DMMYSpace => FormatDate("dd MMMM yyyy")
      case MMYSpace => FormatDate("MMMM yyyy")
      case DDMMYSpace => FormatDate("EEEE dd MMMM yyyy")
    }
    fn(FormatDate.MsCal(value, cxt.calendar))
  }

  /**
   * Parsed time strings are formatted by the Format.Time overload, which does not use the context.
   * Numeric values go through the calendar.
   */
  def time(fd: TimeDefinition, value: DataValue, context: Format.Context): String = value match {
    case DataValue.DVString(v)    => ParseTime(v).map(t => time(fd, t)).getOrElse("<bad time string>")
    case DataValue.DVInt64(v)     => time(fd, v, context)
    case DataValue.DVTimestamp(v) => time(fd, v, context)
    case _ => ""
  }

  def time(fd: TimeDefinition, value: Long, cxt: Format.Context): String = {
    val fn = fd match {
      case HMS  => FormatLongTime("hh:mm:ss")
      case HMST => FormatLongTime("hh:mm:ss a")
      case HM   => FormatLongTime("hh:mm")
      case HMT  => FormatLongTime("hh:mm a")
    }
    fn(FormatDate.MsCal(value, cxt.calendar))
  }

  /**
   * Uses the same patterns as the Long overload, but through FormatTime on an already parsed time.
   */
  def time(fd: TimeDefinition, value: Format.Time): String = {
    val fn = fd match {
      case HMS  => FormatTime("hh:mm:ss")
      case HMST => FormatTime("hh:mm:ss a")
      case HM   => FormatTime("hh:mm")
      case HMT  => FormatTime("hh:mm a")
    }
    fn(value)
  }

  /**
   * Takes only Int64 or timestamp values. The date and time halves are formatted from the same
   * milliseconds and joined with a space.
   */
  def timestamp(fd: FormatDefinition.TimestampDefinition, value: DataValue, context: Format.Context): String = {
    val optMs: Option[Long] = value match {
      case DataValue.DVInt64(v) => Some(v)
      case DataValue.DVTimestamp(v) => Some(v)
      case _ => None
    }
    optMs.map(ms => date(fd.date, ms, context) + " " + time(fd.time, ms, context)).getOrElse("")
  }

}
