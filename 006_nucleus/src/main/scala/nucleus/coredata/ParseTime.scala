/*
 * Parses HH:MM:SS or HH:MM strings into a Time and returns None for any other shape.
 */
package nucleus.coredata

object ParseTime {

  import Format._

  val HHMMSS = """([0-2][0-9]):([0-5][0-9]):([0-5][0-9])""".r
  val HHMM   = """([0-2][0-9]):([0-5][0-9])""".r

  /**
   * For example, "07:05" gives Time(7, 5, 0), because a missing seconds part becomes zero.
   */
  def apply(hms: String): Option[Time] = hms match {
    case HHMMSS(h,m,s) => Some(Time(toInt(h), toInt(m), toInt(s)))
    case HHMM(h,m)     => Some(Time(toInt(h), toInt(m), 0))
    case _             => None
  }

  /**
   * Strips one leading zero before parsing, so "09" gives 9.
   */
  private def toInt(s: String): Int = {
    if (s.startsWith("0")) {
      s.substring(1).toInt
    } else {
      s.toInt
    }
  }

}
