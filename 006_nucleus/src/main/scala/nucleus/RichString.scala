/*
 * String extensions that split on one separator character and drop the separator.
 */
package nucleus

object RichString {
  extension (s: String) {
    /**
     * Without ch, the whole string is the left part. For example, "a=b=c" at '=' gives
     * ("a","b=c").
     */
    def sliceAtFirst(ch: Char): (String, String) = {
      val idx = s.indexOf(ch)
      if (idx < 0)
        (s, "")
      else
        (s.substring(0, idx), s.substring(idx + 1))
    }

    /**
     * Without ch, the whole string is the right part. For example, "a.b.c" at '.' gives
     * ("a.b","c").
     */
    def sliceAtLast(ch: Char): (String, String) = {
      val idx = s.lastIndexOf(ch)
      if (idx < 0)
        ("", s)
      else
        (s.substring(0, idx), s.substring(idx + 1))
    }

    /**
     * Empty fields are kept, so "a,,b" gives List("a","","b") and "" gives List("").
     */
    def splitList(ch: Char): List[String] = {
      def split(pos: Int): List[String] = {
        val idx = s.indexOf(ch, pos)
        if (idx < 0) {
          List(s.substring(pos))
        } else {
          s.substring(pos, idx) :: split(idx + 1)
        }
      }
      split(0)
    }
  }
}
