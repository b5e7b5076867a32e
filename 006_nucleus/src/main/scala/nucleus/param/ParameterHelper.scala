package nucleus.param

final case class LookupInfo(ds: String, field: String, params: Map[String, String])

/**
 * ParameterHelper Support Utility
 */
object ParameterHelper {

  /**
   * Returns an array of choices
   * @param choice the given choice expression: "choice(1,2,3,4,5)"
   * @return an array of choices
   */
  def getChoices(choice: String): Array[String] = {
    val buff = trimChoice(choice.trim)
    // split on commas not preceded by a backslash, then unescape each part
    val parts = buff.split("(?<=[^\\\\])[\\,]")
    // For example, "choice(a,b\,c)" gives ["a", "b,c"]. A comma at the very start is not split on,
    // because the lookbehind needs a preceding character.
    parts.map(part => part.replaceAll("[\\\\](.)", "$1"))
  }

  /**
   * Returns a lookup info representing the lookup expression
   * @param lookup the given lookup expression: "lookup(myDataSource,myField)"
   * @return the lookup info
   */
  def getLookup(lookup: String): LookupInfo = {
    val buff = trimLookup(lookup.trim)
    val parts = buff.split("(?<=[^\\\\])[\\,]")
    val splits = parts.map(part => part.replaceAll("[\\\\](.)", "$1"))
    val (base, extras) = splits.splitAt(2)
    // When a key repeats, the later pair wins.
    val params = extras.foldLeft[Map[String, String]](Map.empty)(_ + keyValue(_))
    // Fewer than two parts throws ArrayIndexOutOfBoundsException. For example,
    // "lookup(ds,f,a=1,b)" gives ds "ds", field "f" and params a -> "1", b -> "".
    LookupInfo(base(0), base(1), params)
  }

  private def trimChoice(s1: String) = s1.stripPrefix("choice(").stripSuffix(")")

  private def trimLookup(s1: String) = s1.stripPrefix("lookup(").stripSuffix(")")

  private def keyValue(s: String): (String, String) = {
    // Splitting at the first "=" lets a value itself contain "=".
    val idx = s.indexOf("=")
    if (idx < 0) (s, "") else (s.substring(0, idx), s.substring(idx + 1))
  }

}
