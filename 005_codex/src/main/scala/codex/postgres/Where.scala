/*
 * Turns a CodexFilter tree into a SQL WHERE clause with positional "?" placeholders. Bound values
 * are appended to a shared buffer in the same order their placeholders appear in the text.
 * Negation is pushed down the tree by flipping each comparison, while And, Or, In and Regex
 * instead get a NOT prefix. addValue binds each value and adds a ::date or ::time cast when the
 * schema field type and the value's shape call for it. The companion object wraps the clause
 * around an inner query, or returns an empty wrapper when there is no condition.
 */
package codex.postgres

import cats.implicits.*
import codex.*
import io.circe.Json
import io.circe.syntax.*
import nucleus.coredata.Data.*
import DatasetFieldAnalysis.*
import codex.agg.sql.JDBCUtil
import org.mongodb.scala.bson.{BsonInt32, BsonString}
import scala.collection.mutable

object Where {
  def buildWhereWrapper(schema: Schema, f: CodexFilter): SQLWrapper = {
    val sql = buildWhere(schema, f)
    // An unnegated CodexFilter.All produces "", so an unfiltered query gets no wrapper at all.
    if (sql.sql.trim.isEmpty) {
      SQLWrapper.empty
    } else {
      SQLWrapper("SELECT * FROM (", s") WHERE ${sql.sql}", List(), sql.params)
    }
  }

  def buildWhere(schema: Schema, filter: CodexFilter): SQL = {
    val b = new Where(schema)
    b.buildWhere(filter)
  }
}

class Where(schema: Schema) {

  def buildWhere(filter: CodexFilter): SQL = {
    buildWheres(List(filter))
  }

  /**
   * All filters share one buffer, so params.toList lines up with the "?" marks from left to right
   * across the joined clauses.
   */
  def buildWheres(wheres: List[CodexFilter]): SQL = {
    val params = mutable.ListBuffer[CodexValue]()
    SQL(wheres.map(w => buildWhere(params, w)).mkString(" AND "), params.toList)
  }

  def buildWhere(params: mutable.ListBuffer[CodexValue], where: CodexFilter, negate: Boolean = false): String =
    where match {
      // Empty child text, as from All, becomes 1=1 so the joined group stays valid SQL. Children
      // are built without the negate flag, so Not(And(a, b)) renders as "NOT (a And b)".
      case CodexFilter.And(ands) => ands.map(w => buildWhere(params, w)).map(s => if (s.isEmpty) "1=1" else s).mkString(s"${addNot(negate)} (", " And ", ")")
      case CodexFilter.Or(ors)   => ors.map(w => buildWhere(params, w)).map(s => if (s.isEmpty) "1=1" else s).mkString(s"${addNot(negate)} (", " OR ", ")")
      // A negated All must match nothing, so it renders as 1=2.
      case CodexFilter.All       => if (negate) "1=2" else ""
      // Each Not flips the flag, so Not(Not(x)) renders exactly like x.
      case CodexFilter.Not(not)  => buildWhere(params, not, !negate)
      // Null values use IS NULL and IS NOT NULL, because "= NULL" never matches in SQL.
      case CodexFilter.Eq(key, q)  =>
        if (!negate) {
          if (q.isNull)
            s"${fieldName(key)} IS NULL"
          else
            s"${fieldName(key)} = ${addValue(params)(key, q)}"
        } else if (q.isNull)
          s"${fieldName(key)} IS NOT NULL"
        else
          s"${fieldName(key)} != ${addValue(params)(key, q)}"
      // Negation uses the complementary operator, so Not(Gt("age", 5)) renders as age <= ?.
      case CodexFilter.Gt(key, q) =>
        if (!negate)
          s"${fieldName(key)} > ${addValue(params)(key, q)}"
        else
          s"${fieldName(key)} <= ${addValue(params)(key, q)}"
      case CodexFilter.Lt(key, q) =>
        if (!negate)
          s"${fieldName(key)} < ${addValue(params)(key, q)}"
        else
          s"${fieldName(key)} >= ${addValue(params)(key, q)}"
      case CodexFilter.Gte(key, q) =>
        if (!negate)
          s"${fieldName(key)} >= ${addValue(params)(key, q)}"
        else
          s"${fieldName(key)} < ${addValue(params)(key, q)}"
      case CodexFilter.Lte(key, q) =>
        if (!negate)
          s"${fieldName(key)} <= ${addValue(params)(key, q)}"
        else
          s"${fieldName(key)} > ${addValue(params)(key, q)}"
      case CodexFilter.Ne(key, q) =>
        if (!negate) {
          if (q.isNull)
            s"${fieldName(key)} IS NOT NULL"
          else
            s"${fieldName(key)} != ${addValue(params)(key, q)}"
        } else if (q.isNull)
          s"${fieldName(key)} IS NULL"
        else
          s"${fieldName(key)} = ${addValue(params)(key, q)}"
      case re @ CodexFilter.Regex(_, _) =>
        buildRegex(params, re, negate)
      case CodexFilter.Exists(key) =>
        if (negate)
          s"${fieldName(key)} IS NULL"
        else
          s"${fieldName(key)} IS NOT NULL"
      case CodexFilter.NotExists(key) =>
        if (negate)
          s"${fieldName(key)} IS NOT NULL"
        else
          s"${fieldName(key)} IS NULL"
      // Compares the length of the array's first dimension, binding the count as an integer.
      case CodexFilter.Size(key, q) => s"array_length(${fieldName(key)},1) ${if (negate) "!=" else "="} ${addValue(params)(key, BsonInt32(q))}"
      // Each element gets its own placeholder. A null element is written inline as NULL and binds
      // no parameter.
      case CodexFilter.In(key, vs)  =>  s"${fieldName(key)} ${addNot(negate)} IN (${vs.toList.map(v => addValue(params)(key, v)).mkString(",")})"
    }

  /**
   * Escapes LIKE wildcards so that a literal _ or % in the pattern is matched as itself.
   */
  def escapeLike(s: String): String = s.replace("_", "\\_").replace("%", "\\%")

  /**
   * Approximates the regex with a case-insensitive LIKE in which only the ^ and $ anchors are
   * understood. For example, "^ab_" is escaped to "^ab\_" and then becomes "ab\_%".
   */
  def buildRegex(params: mutable.ListBuffer[CodexValue], re: CodexFilter.Regex, negate: Boolean): String = {
    // TODO convert valid (ECMA to) POSIX regular expression
    val fixedPattern = fixPattern(escapeLike(re.pattern))
    params += BsonString(fixedPattern)
    s"LOWER(${fieldName(re.key)}) ${addNot(negate)} LIKE LOWER(?)"
  }

  /**
   * Adds % on each side that is not anchored: "abc" becomes "%abc%", and "abc$" becomes "%abc".
   */
  def fixPattern(s: String): String = {
    val fixStart = s.startsWith("^")
    val fixEnd = s.endsWith("$")
    (fixStart, fixEnd) match {
      case (true, true) =>
        s.stripPrefix("^").stripSuffix("$")
      case (true, false) =>
        s.stripPrefix("^") + "%"
      case (false, true) =>
        "%" + s.stripSuffix("$")
      case (false, false) =>
        s"%${s}%"
    }
  }

  /**
   * A null value becomes a NULL literal and is not added to params, which keeps the buffer in step
   * with the "?" marks.
   */
  def addValue(params: mutable.ListBuffer[CodexValue])(name: String, v: CodexValue): String = {
    if (v.isNull) {
      "NULL"
    } else {
      params += v
      if (isIsoLocalDate(name, v)) {
        "?::date"
      } else if (isIsoLocalTime(name, v)) {
        "?::time"
      } else {
        "?"
      }
    }
  }

  /**
   * Needs both conditions: the first schema field with this exact name is IsoLocalDateType, and
   * the value has year-month-day form.
   */
  def isIsoLocalDate(name: String, v: CodexValue): Boolean = {
    val isDateType = schema.fields.find(f => f.name == name).map(_.dataType).contains(IsoLocalDateType)
    if (!isDateType || !isYMD(v)) {
      false
    } else {
      true
    }
  }

  def isIsoLocalTime(name: String, v: CodexValue): Boolean = {
    val isTimeType = schema.fields.find(f => f.name == name).map(_.dataType).contains(IsoLocalTimeType)
    if (!isTimeType || !isTime(v)) {
      false
    } else {
      true
    }
  }

  def isTime(s: CodexValue): Boolean = isHMS(s) || isHM(s)

  /**
   * Only the schema type is checked; v itself is never examined.
   */
  def isTimestamp(name: String, v: Json): Boolean = {
    val isTimestampType = schema.fields.find(f => f.name == name).map(_.dataType).contains(TimestampType)
    if (!isTimestampType) { // TODO - check timestamp
      false
    } else {
      true
    }
  }

  inline def fieldName(s: String): String = JDBCUtil.fieldName(s)

  def addNot(negate: Boolean): String = if (negate) "NOT" else ""
}
