/*
 * Wraps an inner query so that it returns its row count under the given alias.
 */
package codex.agg.sql

import codex.CodexAggregation._

object WithCount {
  def apply(count: Count): SQLWrapper = SQLWrapper(s"SELECT COUNT(*) AS ${JDBCUtil.fieldName(count.asName)} FROM (", ")", Nil, Nil)
}
