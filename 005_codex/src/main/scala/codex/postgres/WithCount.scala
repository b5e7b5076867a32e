/*
 * Wraps an inner query so it returns its row count in one named column.
 */
package codex.postgres

import codex.agg.sql.JDBCUtil.fieldName

object WithCount {
  def apply(name: String): SQLWrapper =
    SQLWrapper(s"SELECT COUNT(*) AS ${fieldName(name)} FROM (", ")", List(), List())
}
