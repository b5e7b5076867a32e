/*
 * Wraps a query as a subquery and caps its rows with LIMIT n.
 */
package codex.agg.sql

import codex.CodexAggregation.Limit

object WithLimit {
    def apply(limit: Limit): SQLWrapper = SQLWrapper("SELECT * FROM (", ") LIMIT " + limit.n, Nil, Nil)

}
