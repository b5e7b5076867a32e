/*
 * Translates a Filter tree into a parameterized SQL condition for one schema. Each entry point
 * creates a shared ListBuffer of JSON parameters. The recursive builder appends to it in the same
 * left-to-right order in which it writes the ? placeholders, so the text and the parameters line
 * up. Negation is pushed down through Not: each leaf writes its opposite operator instead of being
 * wrapped. The companion wraps the condition around an inner query, or returns an empty wrapper
 * when the condition text is blank.
 */
package codex.agg.sql

import cats.implicits._
import codex.CodexAggregation._
import codex.DatasetFieldAnalysis
import io.circe.Json
import nucleus.coredata.Data
import nucleus.{ELX, LoggingHelper}

import scala.collection.mutable.ListBuffer

class Where(schema: Data.Schema) {

  def buildWhere(filter: Filter): SQL = buildWheres(List(filter))

  /**
   * Each filter is built in list order into one buffer, so the parameters follow the placeholders
   * across the AND-joined pieces.
   */
  def buildWheres(wheres: List[Filter]): SQL = {
    val params = ListBuffer.empty[Json]
    SQL(wheres.map(w => buildWhere(params, w)).mkString(" AND "), params.toList)
  }

  /**
   * The negate flag flips at each Not, so Not(Not(f)) builds f unchanged. An empty result string
   * marks "no restriction".
   */
  def buildWhere(params: ListBuffer[Json], where: Filter, negate: Boolean = false): String = {
    def addV = addValue(params)
    where match {
    // Children are built unnegated, and any NOT prefixes the whole group. Empty children become
    // 1=1 to keep the group valid, e.g. And(All, Eq("a",1)) gives " (1=1 And a = ?)".
    case f: Filter.And                   => f.filters.map(w => buildWhere(params, w)).map(s => if (s.isEmpty) "1=1" else s).mkString(s"${addNot(negate)} (", " And ", ")")
    case f: Filter.Or                    => f.filters.map(w => buildWhere(params, w)).map(s => if (s.isEmpty) "1=1" else s).mkString(s"${addNot(negate)} (", " OR ", ")")
    // A negated All matches nothing, so it yields 1=2.
    case Filter.All                      => if (negate) "1=2" else "" // Empty string means this gets removed eventually
    // The mirror of All: None yields 1=2, and Not(None) places no restriction.
    case Filter.None                     => if (negate) "" else "1=2"
    case Filter.Not(filter)              => buildWhere(params, filter, negate = !negate)
    // A null value becomes IS NULL or IS NOT NULL because = NULL never matches in SQL. In that
    // branch addV is not called, so no parameter is added.
    case Filter.Eq(key, value)           => if (negate) {
      if (value.isNull)  s"${JDBCUtil.fieldName(key)} IS NOT NULL" else s"${JDBCUtil.fieldName(key)} != " + addV(key, value)
    } else {
      if (value.isNull) s"${JDBCUtil.fieldName(key)} IS NULL" else s"${JDBCUtil.fieldName(key)} = " + addV(key, value)
    }
    case Filter.Gt(key, value)           => if (negate) s"${JDBCUtil.fieldName(key)} <= " + addV(key, value) else s"${JDBCUtil.fieldName(key)} > " + addV(key, value)
    case Filter.Lt(key, value)           => if (negate) s"${JDBCUtil.fieldName(key)} >= " + addV(key, value) else s"${JDBCUtil.fieldName(key)} < " + addV(key, value)
    case Filter.Gte(key, value)          => if (negate) s"${JDBCUtil.fieldName(key)} < " + addV(key, value) else s"${JDBCUtil.fieldName(key)} >= " + addV(key, value)
    case Filter.Lte(key, value)          => if (negate) s"${JDBCUtil.fieldName(key)} > " + addV(key, value) else s"${JDBCUtil.fieldName(key)} <= " + addV(key, value)
    case Filter.Ne(key, value)           => if (negate) {
      if (value.isNull) s"${JDBCUtil.fieldName(key)} IS NULL" else s"${JDBCUtil.fieldName(key)} = " + addV(key, value)
    } else {
      if (value.isNull) s"${JDBCUtil.fieldName(key)} IS NOT NULL" else s"${JDBCUtil.fieldName(key)} != " + addV(key, value)
    }
    case w @ Filter.StartsWith(_, _, _)  => buildStartsWith(params, w, negate)
    case w @ Filter.EndsWith(_, _, _)    => buildEndsWith(params, w, negate)
    case w @ Filter.Contains(_, _, _)    => buildContains(params, w, negate)
    case w @ Filter.Regex(_, _)          => buildRegex(params, w, negate)
    case f: Filter.Exists                => if (negate) s"${JDBCUtil.fieldName(f.key)} IS NULL" else s"${JDBCUtil.fieldName(f.key)} IS NOT NULL"
    case f: Filter.NotExists             => if (negate) s"${JDBCUtil.fieldName(f.key)} IS NOT NULL" else s"${JDBCUtil.fieldName(f.key)} IS NULL"
    // addNot gives "NOT" or "", so the unnegated form carries two spaces before IN. Null entries
    // are written inline as NULL and add no parameter.
    case Filter.In(key, values)          => s"${JDBCUtil.fieldName(key)} ${addNot(negate)} IN (" + values.toList.map(v => addV(key, v)).mkString(",") + ")"
    case Filter.Nin(key, values)         => if (negate)
      s"${JDBCUtil.fieldName(key)} IN (" + values.toList.map(v => addV(key, v)).mkString(",") + ")"
    else
      s"${JDBCUtil.fieldName(key)} NOT IN (" + values.toList.map(v => addV(key, v)).mkString(",") + ")"
    }
  }

  /**
   * The prefix is escaped so that literal _ and % are not treated as wildcards, then % is
   * appended, e.g. "a_b" becomes "a\_b%". The ignoreCase form lowers both the column and the
   * pattern.
   */
  def buildStartsWith(params: ListBuffer[Json], sw: Filter.StartsWith, negate: Boolean): String = {
    params += Json.fromString(escapeLike(sw.prefix) + "%")
    if (sw.ignoreCase) {
      s"LOWER(${JDBCUtil.fieldName(sw.key)}) ${addNot(negate)} LIKE LOWER(?)"
    } else s"${JDBCUtil.fieldName(sw.key)} ${addNot(negate)} LIKE ? ESCAPE '\\'"
  }

  def buildEndsWith(params: ListBuffer[Json], ew: Filter.EndsWith, negate: Boolean): String = {
    params += Json.fromString("%" + escapeLike(ew.suffix))
    if (ew.ignoreCase) {
      s"LOWER(${JDBCUtil.fieldName(ew.key)}) ${addNot(negate)} LIKE LOWER(?)"
    } else s"${JDBCUtil.fieldName(ew.key)} ${addNot(negate)} LIKE ? ESCAPE '\\'"
  }

  def buildContains(params: ListBuffer[Json], co: Filter.Contains, negate: Boolean): String = {
    params += Json.fromString("%" + escapeLike(co.part) + "%")
    if (co.ignoreCase) {
      s"LOWER(${JDBCUtil.fieldName(co.key)}) ${addNot(negate)} LIKE LOWER(?)"
    } else s"${JDBCUtil.fieldName(co.key)} ${addNot(negate)} LIKE ? ESCAPE '\\'"
  }

  /**
   * Backslash-escapes the two LIKE wildcards. Backslashes already in the input are left as they
   * are.
   */
  def escapeLike(s: String): String = s.replace("_", "\\_").replace("%", "\\%")

  /**
   * A regex is approximated by LIKE: only the ^ and $ anchors are interpreted, and every other
   * character is matched as written.
   */
  def buildRegex(params: ListBuffer[Json], re: Filter.Regex, negate: Boolean): String = {
    val fixedPattern = fixPattern(escapeLike(re.pattern))
    params += Json.fromString(fixedPattern) // We are always case insensitive with Regex
    s"LOWER(${JDBCUtil.fieldName(re.key)}) ${addNot(negate)} LIKE LOWER(?)"
  }

  /**
   * Each anchor removes the % on its side, e.g. "^abc" becomes "abc%", "abc$" becomes "%abc",
   * "abc" becomes "%abc%" and "^abc$" becomes "abc".
   */
  def fixPattern(s: String): String = {
    val fixStart = s.startsWith("^")
    val fixEnd = s.endsWith("$")

    (fixStart, fixEnd) match {
      case (true, true) => s.stripPrefix("^").stripSuffix("$")
      case (true, false) => s.stripPrefix("^") + "%"
      case (false, true) => "%" + s.stripSuffix("$")
      case (false, false) => "%" + s + "%"
    }
  }

  /**
   * Adds the value and returns its placeholder. A JSON null is written inline as NULL and adds no
   * parameter, keeping the placeholders and parameters in step.
   */
  def addValue(params: ListBuffer[Json])(name: String, v: Json): String = if (v.isNull) "NULL" else {
    params += v
    if (isIsoLocalDate(name, v)) "?::date" else if (isIsoLocalTime(name, v)) "?::time" else "?"
  }

  /**
   * True only when the schema declares the field as IsoLocalDateType and the value is a string
   * that isYMD accepts; only then is the ::date cast used.
   */
  def isIsoLocalDate(name: String, v: Json): Boolean = {
    val isDateType = schema.fields.find(_.name == name).map(_.dataType).contains(Data.IsoLocalDateType)
    isDateType && v.asString.map(DatasetFieldAnalysis.isYMD).getOrElse(false)
  }

  /**
   * Same as the date check, but for IsoLocalTimeType and strings in either hour-minute-second or
   * hour-minute form.
   */
  def isIsoLocalTime(name: String, v: Json): Boolean = {
    val isTimeType = schema.fields.find(_.name == name).map(_.dataType).contains(Data.IsoLocalTimeType)
    isTimeType && v.asString.map(isTime).getOrElse(false)
  }
  def isTime(s: String): Boolean = DatasetFieldAnalysis.isHMS(s) || DatasetFieldAnalysis.isHM(s)
  def isTimestamp(name: String, v: Json): Boolean = {
    schema.fields.find(_.name == name).map(_.dataType).contains(Data.TimestampType)
  }

  inline def fieldName(s: String): String = JDBCUtil.fieldName(s)

  def addNot(negate: Boolean): String = if (negate) "NOT" else ""

}

object Where extends LoggingHelper {

  /**
   * Logs the built SQL. A condition that is blank after trimming, such as one built from
   * Filter.All, gives SQLWrapper.empty; otherwise the inner query becomes a subquery filtered by
   * the condition.
   */
  def buildWhereWrapper(schema: Data.Schema, m: Match): ELX[SQLWrapper] = {
    val sql = buildWhere(schema, m.filter)
    ELX.info(s"buildWhereWrapper sql=$sql (sql.sql=`${sql.sql}` len=${sql.sql.trim.length})") *>
    ELX.success(if (sql.sql.trim.isEmpty) SQLWrapper.empty else {
      SQLWrapper("SELECT * FROM (", ") WHERE " + sql.sql, Nil, sql.params)
    })
  }

  def buildWhere(schema: Data.Schema, filter: Filter): SQL =
    new Where(schema).buildWhere(filter)

}
