/*
 * Maps one aggregation step to an optional SQL wrapper within ELX. Only Match reads the context's
 * schema. Match and Group are built by helpers that run in ELX, while the other known steps are
 * wrapped directly.
 */
package codex.agg.sql

import cats.implicits._
import codex.CodexAggregation._
import nucleus.{ ELX, LoggingHelper }

import nucleus.coredata.Data

object CodexToSQL extends LoggingHelper {

  final case class Context(schema: Data.Schema)

  val DefaultContext = Context(Data.Schema(List()))

  def apply(cxt: Context)(step: Step): ELX[Option[SQLWrapper]] =
    step match {
      case m: Match      => Where.buildWhereWrapper(cxt.schema, m).map(Some.apply)
      case g: Group      => GroupBy.buildGroupWrapper(g).map(Some.apply)
      case s: Skip       => ELX.success(Some(WithSkip(s)))
      case l: Limit      => ELX.success(Some(WithLimit(l)))
      case c: Count      => ELX.success(Some(WithCount(c)))
      case s: Sorts      => ELX.success(Some(OrderBy.buildSortWrapper(s)))
      case a: Ascending  => ELX.success(Some(OrderBy.buildSortWrapper(a)))
      case d: Descending => ELX.success(Some(OrderBy.buildSortWrapper(d)))
      case p: AddFields  => ELX.success(Some(WithFields(p)))
      // Unrecognised steps log a warning and yield None, so the caller gets no wrapper instead of
      // a failure.
      case s             => ELX.warn("Can't handle step: " + s).as(None)
    }

}
