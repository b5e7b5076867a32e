/*
 * Turns field names into SQL identifiers: safeFieldName strips a leading dollar sign and every
 * quote character, then quote wraps the result in double quotes.
 */
package codex.agg.sql

object JDBCUtil {
  val IdDot = "_id."

  def fieldName(s: String): String = quote(safeFieldName(s))

  def unquote(s: String): String = this match {
    case _ => s.stripPrefix("\"").stripSuffix("\"")
  }
  
  def quote(s: String): String = this match {
    // Input that is already quoted passes through unchanged, so All becomes 'All' and stays
    // single-quoted.
    case _ if s.startsWith("\"") && s.endsWith("\"") => s
    case _ if s.startsWith("'")  && s.endsWith("'")  => s
    case _ => "\"" + s + "\""
  }

  def safeFieldName(s: String): String = this match {
    case _ if s == "All" => "'All'" // Hardcoded exception
    case _ => s.stripPrefix("$").replace("'", "").replace("\"", "")
  }
}
