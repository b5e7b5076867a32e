/*
 * Turns the spreadsheet-style display patterns listed in Choices into functions that render a
 * circe Json cell value as text. `apply` matches a pattern and returns a closure that calls
 * numberFormat, percentFormat, dateFormat or timeFormat with one of the printf strings or date and
 * time formatters defined below. A pattern it does not recognise falls back to JsonToString. A
 * Json null renders as nullString, and other kinds that cannot be formatted render as placeholders
 * such as "<bool>".
 */
package nucleus.coredata

import io.circe._

import nucleus.CalendarHelper

object Format {
  /**
   * Each non-empty entry has an exact-match case in `apply`. The empty string reaches the default
   * case and so prints the raw value.
   */
  val Choices = List(
    "",
    "0",
    "0.0",
    "0.00",
    "#,##0",
    "#,##0.0",
    "#,##0.00",
    "¤#,##0",
    "¤#,##0.00",
    "0%",
    "0.0%",
    "0.00%",
    "yy-mm-dd",
    "dd/mm/yy",
    "mm/dd/yy",
    "d M y",
    "M y",
    "d MM yy",
    "MM yy",
    "DD d MM yy",
    "hh:mm:ss",
    "hh:mm:ss TT",
    "hh:mm",
    "hh:mm TT",
    "yy-mm-dd hh:mm",
    "yy-mm-dd hh:mm:ss",
    "dd/mm/yy hh:mm",
    "dd/mm/yy hh:mm:ss",
    "mm/dd/yy hh:mm",
    "mm/dd/yy hh:mm:ss"
  )

  /**
   * The FormatDate and FormatLongTime values below are passed wherever a DateFormat is expected,
   * and the FormatTime values wherever a TimeFormat is expected.
   */
  type DateFormat = FormatDate.MsCal => String
  type TimeFormat = Format.Time => String

  final case class Time(hours: Int, minutes: Int, seconds: Int) {
    /**
     * Maps 0..23 to 1..12. For example, 0 gives 12, 12 gives 0 and then 12, and 13 gives 1.
     */
    def hours12: Int = {
      val h1 = if (hours >= 12) hours - 12 else hours
      if (h1 == 0) 12 else h1
    }

    def ampm: String =
      if (hours >= 12) "PM" else "AM"
  }


  final case class Context(calendar: String)

  object Context {
    val Default = Context(calendar = CalendarHelper.Gregorian)
  }
  
  /**
   * Matching is on the exact pattern string. Combined date-time patterns format the same value
   * twice and join the two parts with a space, so a null value yields "- -".
   */
  def apply(pattern: String, context: Context): Json => String = pattern match {
    case "¤#,##0.00" => value =>
      val num = numberFormat(value, NF2T)
      // Comparing with nullString keeps the currency wrapper off the "-" shown for null.
      if (num == nullString) num else Format2.withCurrency(num)
      
    case "#,##0.0"  => value => numberFormat(value, NF1T)
    case "#,##0.00" => value => numberFormat(value, NF2T)
    case "dd/mm/yy" => value => dateFormat(value, DMY, context)
    
    case "dd/mm/yy hh:mm:ss" => value => dateFormat(value, DMY, context) + " " + dateFormat(value, HMS, context)
    case "dd/mm/yy hh:mm"    => value => dateFormat(value, DMY, context) + " " + dateFormat(value, HM, context)
    case "yy-mm-dd hh:mm"    => value => dateFormat(value, YMD, context) + " " + dateFormat(value, HM, context)
    case "yy-mm-dd hh:mm:ss" => value => dateFormat(value, YMD, context) + " " + dateFormat(value, HMS, context)
    case "d MM yy"  => value => dateFormat(value, DMONTHY, context)
    case "0"        => value => numberFormat(value, NF0F)
    case "0%"       => value =>
      val num = percentFormat(value, NF0F)
      if (num == nullString) num else num + "%"
      
    case "0.0"      => value => numberFormat(value, NF1F)
    case "M y"      => value => dateFormat(value, MONY, context)
    case "0.0%"     => value =>
      val num = percentFormat(value, NF1F)
      if (num == nullString) num else num + "%"
      
    case "0.00"     => value => numberFormat(value, NF2F)
    case "#,##0"    => value => numberFormat(value, NF0T)
    case "0.00%"    => value =>
      val num = percentFormat(value, NF2F)
      if (num == nullString) num else num + "%"
      
    case "MM yy"    => value => dateFormat(value, MONTHY, context)
    case "d M y"    => value => dateFormat(value, DMONY, context)
    // Time-only patterns use timeFormat so that a string cell is parsed as a time of day. Number
    // and object cells still go through the date formatter.
    case "hh:mm"    => value => timeFormat(value, HM, HM_TIME, context)
    case "mm/dd/yy" => value => dateFormat(value, MDY, context)
    case "¤#,##0"   => value =>
      val num = numberFormat(value, NF0T)
      if (num == nullString) num else Format2.withCurrency(num)
      
    case "hh:mm TT"        => value => timeFormat(value, HMAMPM, HMAMPM_TIME, context)
    case "hh:mm:ss"        => value => timeFormat(value, HMS, HMS_TIME, context)
    case "DD d MM yy"      => value => dateFormat(value, DAYMONTHY, context)
    case "mm/dd/yy hh:mm:ss" => value => dateFormat(value, MDY, context) + " " + dateFormat(value, HMS, context)
    case "mm/dd/yy hh:mm"    => value => dateFormat(value, MDY, context) + " " + dateFormat(value, HM, context)
    case "yy-mm-dd" => value => dateFormat(value, YMD, context)
    case "hh:mm:ss TT" => value => timeFormat(value, HMSAMPM, HMSAMPM_TIME, context)
    // Unknown patterns show the value's plain text, or "" when JsonToString gives nothing.
    case _ => value => JsonToString(value).getOrElse("")
  }

  val currency = "$"
  val currencyBefore = true

  /**
   * Shown for Json null. Callers compare against it to avoid adding "%" or currency to it.
   */
  val nullString = "-"

  /**
   * The digit is the number of decimals. T variants add the "," grouping flag, so NF2T formats
   * 1234.5 as "1,234.50" in an English locale.
   */
  val NF0F = "%.0f"
  val NF1F = "%.1f"
  val NF2F = "%.2f"
  val NF0T = "%,.0f"
  val NF1T = "%,.1f"
  val NF2T = "%,.2f"

  val YMD  = FormatDate("yyyy-MM-dd")
  val DMY  = FormatDate("dd/MM/yyyy")
  val MDY  = FormatDate("MM/dd/yyyy")
  val DMONY = FormatDate("dd MMM yyyy")
  val MONY = FormatDate("MMM yyyy")
  val MONTHY = FormatDate("MMMM yyyy")
  val DMONTHY = FormatDate("dd MMMM yyyy")
  val DAYMONTHY = FormatDate("EEEE dd MMMM yyyy")
  val HMS     = FormatLongTime("hh:mm:ss")
  val HMSAMPM = FormatLongTime("hh:mm:ss a")
  val HM      = FormatLongTime("hh:mm")
  val HMAMPM  = FormatLongTime("hh:mm a")
  val HMS_TIME     = FormatTime("hh:mm:ss")
  val HMSAMPM_TIME = FormatTime("hh:mm:ss a")
  val HM_TIME      = FormatTime("hh:mm")
  val HMAMPM_TIME  = FormatTime("hh:mm a")

  /**
   * Pairs the millisecond value with the calendar name from the context.
   */
  def msCal(ms: Long, cxt: Context) = FormatDate.MsCal(ms, cxt.calendar)

  // Objects are read as extended JSON number wrappers
  def numberFormat(num: Json, pattern: String): String =
    // Fold order is null, boolean, number, string, array, object. Plain numbers go through Double.
    // For objects, the keys are tried in the order decimal, double, long, int, and the first key
    // holding a string wins. An object with none of them gives "<object>". A numeric string such
    // as "5" gives "<string>".
    num.fold(nullString,
      _ => "<bool>",
      n => pattern.format(n.toDouble),
      _ => "<string>",
      _ => "<array>",
      j => 
        j("$numberDecimal").flatMap(_.asString).map(numberFormatDecimal(pattern)).orElse(
        j("$numberDouble").flatMap(_.asString).map(numberFormatDouble(pattern))).orElse(
        j("$numberLong").flatMap(_.asString).map(numberFormatLong(pattern))).orElse(
        j("$numberInt").flatMap(_.asString).map(numberFormatInt(pattern))).getOrElse("<object>")
    )

  /**
   * Decimal keeps full BigDecimal precision. The Long and Int variants parse with toLong and
   * toInt, so a malformed or out-of-range string throws, and numberFormat does not catch it.
   */
  def numberFormatDecimal(pattern: String)(n: String) = pattern.format(BigDecimal(n))
  def numberFormatDouble (pattern: String)(n: String) = pattern.format(n.toDouble)
  def numberFormatLong   (pattern: String)(n: String) = pattern.format(BigDecimal(n.toLong))
  def numberFormatInt    (pattern: String)(n: String) = pattern.format(BigDecimal(n.toInt))

  /**
   * Same dispatch as numberFormat, but each value is scaled by 100 first. For example, 0.125 with
   * "%.1f" gives "12.5", and the caller then appends "%".
   */
  def percentFormat(num: Json, pattern: String): String =
    num.fold(nullString,
      _ => "<bool>",
      n => pattern.format(n.toDouble * 100),
      _ => "<string>",
      _ => "<array>",
      j => 
        j("$numberDecimal").flatMap(_.asString).map(percentFormatDecimal(pattern)).orElse(
        j("$numberDouble").flatMap(_.asString).map(percentFormatDouble(pattern))).orElse(
        j("$numberLong").flatMap(_.asString).map(percentFormatLong(pattern))).orElse(
        j("$numberInt").flatMap(_.asString).map(percentFormatInt(pattern))).getOrElse("<object>")
    )

  def percentFormatDecimal(pattern: String)(n: String) = pattern.format(BigDecimal(n) * 100)
  def percentFormatDouble (pattern: String)(n: String) = pattern.format(n.toDouble * 100)
  def percentFormatLong   (pattern: String)(n: String) = pattern.format(BigDecimal(n.toLong) * 100)
  def percentFormatInt    (pattern: String)(n: String) = pattern.format(BigDecimal(n.toInt) * 100)

  /**
   * A number cell must convert exactly to Long; a fractional number gives "". Strings go through
   * ParseDate and objects through ParseDateTime. Any exception is printed and its text is returned
   * as the cell output.
   */
  def dateFormat(j: Json, df: DateFormat, context: Context): String =
    try {
      j.fold(
        nullString,
        _ => "<bool>",
        n => n.toLong.map(ms =>
             df(msCal(ms, context))).getOrElse(""),
        s => ParseDate(s).map(ms =>
             df(msCal(ms, context))).getOrElse("<string>"),
        _ => "<array>",
        o => ParseDateTime(o).map(ms =>
             df(msCal(ms, context))).getOrElse("<object>")
      )
    } catch {
      case ex: Exception => ex.printStackTrace; ex.toString
    }

  /**
   * Differs from dateFormat only for string cells. These are parsed by ParseTime into a Time and
   * rendered with tf, which carries no calendar context.
   */
  def timeFormat(j: Json, df: DateFormat, tf: TimeFormat, context: Context): String =
    try {
      j.fold(
        nullString,
        _ => "<bool>",
        n => n.toLong.map(ms =>
             df(msCal(ms, context))).getOrElse(""),
        s => ParseTime(s).map(tf).getOrElse("<string>"),
        _ => "<array>",
        o => ParseDateTime(o).map(ms =>
             df(msCal(ms, context))).getOrElse("<object>")
      )
    } catch {
      case ex: Exception => ex.printStackTrace; ex.toString
    }
}
