/*
 * Composes SQL text with its positional JSON parameters: each wrapper adds a prefix and suffix
 * with their own parameters, and nesting keeps parameter order matching the text order.
 */
package codex.agg.sql

import io.circe.Json

final case class SQL(sql: String, params: List[Json])

object SQLWrapper {
  val empty: SQLWrapper = SQLWrapper("", "", Nil, Nil)
}

/** Represents a fragment of SQL where a subquery or expression could be "wrapped". */
final case class SQLWrapper(prefix: String, suffix: String, preParams: List[Json], postParams: List[Json]) {

  def wrap(inner: SQLWrapper): SQLWrapper = this match {
    case SQLWrapper.empty => inner
    case _ => inner match {
      case SQLWrapper.empty => this
      case _ =>
        // The outer prefix comes first and the outer suffix last, so the outer preParams lead and
        // the outer postParams trail.
        SQLWrapper(prefix + inner.prefix, inner.suffix + suffix,
          preParams ++ inner.preParams, inner.postParams ++ postParams)
    }
  }
  
  def wrap(inner: SQL): SQL = this match {
    case SQLWrapper.empty => inner
    case _ =>
      SQL(prefix + inner.sql + suffix, preParams ++ inner.params ++ postParams)
  }
}
