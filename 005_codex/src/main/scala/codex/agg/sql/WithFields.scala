/*
 * Builds a SELECT * over a FROM (...) subquery with extra columns: constants become bound ?
 * parameters aliased to their name, field references alias an existing column, and parameter
 * references yield SQLWrapper.empty.
 */
package codex.agg.sql

import codex.CodexAggregation
import codex.CodexAggregation.{ AddFields, Constant, Field, Parameter }

object WithFields {
    def apply(af: AddFields): SQLWrapper = {
        val base = SQLWrapper("FROM (", ")", Nil, Nil)
        // Folds each definition's fragment onto the accumulated wrapper, in the order of values.
        val parts = af.values.foldLeft(base)((w, ad) => buildField(ad).wrap(w))
        SQLWrapper("SELECT *", "", Nil, Nil).wrap(parts)
    }

    def buildField(ad: CodexAggregation.AddDefinition): SQLWrapper = {
        ad.ref match {
            case Constant(value) => SQLWrapper(", ? AS " + JDBCUtil.fieldName(ad.name) + " ", "", List(value), Nil)
            case Parameter(_) => SQLWrapper.empty
            case Field(field) => SQLWrapper(", " + JDBCUtil.fieldName(field) + " AS " + JDBCUtil.fieldName(ad.name) + " ", "", Nil, Nil)
        }
    }

    inline def fieldName(s: String): String = JDBCUtil.fieldName(s)
}
