/*
 * Builds an ORDER BY list from a Sort tree, joining nested sorts with commas, and wraps it around
 * a query as SELECT * FROM ( ... ) ORDER BY list.
 */
package codex.agg.sql

import codex.CodexAggregation._

object OrderBy {
  def buildSortWrapper(sort: Sort): SQLWrapper = {
    val fields = buildFragment(sort)
    // FIXME quick hack -- breaks if user really wants to sort by _id last
    if (fields.nonEmpty) {
      // Only a trailing ascending _id term is dropped: Ascending("a", "_id") yields just the
      // quoted a.
      val danglingId = ", " + fieldName("_id")
      SQLWrapper("SELECT * FROM (", ") ORDER BY " + fields.stripSuffix(danglingId), Nil, Nil)
    } else {
      SQLWrapper.empty
    }
  }

  def buildFragment(s: Sort): String = s match {
    case Sorts(sorts) => sorts.map(buildFragment(_)).mkString(", ")
    case Ascending(fields @ _*) => fields.map(fieldName(_)).mkString(", ")
    case Descending(fields @ _*) => fields.map(fieldName(_) + " DESC").mkString(", ")
  }

  inline def fieldName(s: String): String = JDBCUtil.fieldName(s)
}
