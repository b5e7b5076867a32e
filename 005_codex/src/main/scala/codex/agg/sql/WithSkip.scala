/*
 * Wraps a query as a subquery and skips its first n rows with OFFSET.
 */
package codex.agg.sql

import codex.CodexAggregation.Skip

object WithSkip {
    def apply(skip: Skip): SQLWrapper = SQLWrapper("SELECT * FROM (", ") OFFSET " + skip.n, Nil, Nil)

}
