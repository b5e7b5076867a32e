/*
 * Finds every "${...}" placeholder in a string and turns each into a Match with its position and a
 * Parameter. find walks the string one char at a time, closePos finds the closing brace past
 * backslash escapes, and buildMatch splits the inner text on '#' through splitParts. Reads beyond
 * the end go through charAt, which yields 0 instead of throwing.
 */
package nucleus.param

import scala.annotation.tailrec

object ParamMatcher {
  final case class Match(start: Int, end: Int, param: Parameter)

  val Dollar: Int = '$'.toInt
  val OpenCurly: Int = '{'.toInt

  def matches(s: String): List[Match] = new ParamMatcher(s).find(0)
}

class ParamMatcher(val string: String) {
  import ParamMatcher._

  val length = string.length

  private def find(from: Int): List[Match] = find(from, Nil)

  @tailrec
  private def find(from: Int, ret: List[Match]): List[Match] = {
    // Matches are appended, so the result stays in order of start position.
    if (from == length) ret
    else {
      val ch = charAt(from)

      if (ch == Dollar) {
        val ch2 = charAt(from + 1)
        val m = if (ch2 == OpenCurly) {
          closePos(from + 2) match {
            case p if p < 0 => Nil
            // end is exclusive, one past the '}': in "a${x#int#5}" start is 1 and the '}' is at
            // 10, so end is 11.
            case p          => List(buildMatch(from, p + 1))
          }
        } else Nil

        find(from + 1, ret ++ m)
      } else find(from + 1, ret)
    }
  }

  private def closePos(pos: Int): Int = {
    charAt(pos) match {
      case 0                         => -1 // EOS
      case '\\'                      => closePos(pos + 2) // skip next char
      case '}'                       => pos
      case _                         => closePos(pos + 1) // loop
    }
  }

  private def buildMatch(start: Int, end: Int): Match = {
    val name, paramType, defaultValue = new StringBuilder
    val current = Array(name, paramType, defaultValue)

    def text(sb: StringBuilder) = sb.toString.trim

    // For that example this passes "x#int#5", giving name "x", type "int" and default "5".
    splitParts(current, 0, string.substring(start + 2, end - 1), escape = false) // skip ${ ... }
    Match(start, end, Parameter(text(name), text(paramType), text(defaultValue)))
  }

  // Splits the text into name#type#default, honouring backslash escapes
  @tailrec
  private def splitParts(current: Array[StringBuilder], idx: Int, seq: Seq[Char], escape: Boolean): Unit = seq.headOption match {
    case None => // finish
    case Some(ch) if escape =>
      current(idx).append(ch)
      splitParts(current, idx, seq.drop(1), escape = false)
    case Some('\\') =>
      splitParts(current, idx, seq.drop(1), escape = true)
    case Some('#') =>
      // A third '#' ends the split, so any text after it is dropped.
      if (idx + 1 < current.length) {
        splitParts(current, idx + 1, seq.drop(1), escape = false)
      }
    case Some(ch) =>
      current(idx).append(ch)
      splitParts(current, idx, seq.drop(1), escape = false)
  }

  private def charAt(idx: Int): Char = if (idx >= length) 0 else string.charAt(idx)
}
