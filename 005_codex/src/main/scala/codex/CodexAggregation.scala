/*
 * Describes an aggregation pipeline as plain data: an ordered sequence of Step values, such as
 * match, group, skip, limit, count, sort or added fields. Filters, operations and references are
 * nested sealed trees, and literal values are circe Json, so a translator can bind them as
 * parameters instead of writing them into query text. None of these types runs anything; they only
 * carry what a consumer interprets.
 */
package codex

import io.circe.Json

/**
 * An aggregation pipeline as a list of steps; values are JSON so that it can be turned into SQL
 * with bound parameters (see codex.agg.sql.CodexToSQL).
 */
object CodexAggregation {

  sealed trait Step

  /**
   * Keeps only the records the filter accepts; values here are Json, while CodexFilter works on
   * CodexValue.
   */
  final case class Match(filter: Filter) extends Step

  /** as is the output name of the key, already quoted */
  final case class GroupKey(name: String, as: Option[String] = scala.None)
  /**
   * One output column of a group: the result of op over each group, stored under name.
   */
  final case class GroupValue(name: String, op: Operation)
  final case class Group(keys: Seq[GroupKey], values: Seq[GroupValue]) extends Step

  final case class Skip(n: Int) extends Step
  final case class Limit(n: Int) extends Step
  /**
   * asName is the output field that receives the count.
   */
  final case class Count(asName: String) extends Step

  /**
   * Sort is itself a Step; Sorts nests several sorts, and Ascending and Descending each take any
   * number of fields, including none.
   */
  sealed trait Sort extends Step
  final case class Sorts(sorts: Seq[Sort]) extends Sort
  final case class Ascending(fields: String*) extends Sort
  final case class Descending(fields: String*) extends Sort

  final case class AddFields(values: Seq[AddDefinition]) extends Step
  final case class AddDefinition(name: String, ref: Ref)

  /**
   * Where an added field's value comes from: a literal Json value, a named parameter, or another
   * field.
   */
  sealed trait Ref
  final case class Constant(value: Json) extends Ref
  final case class Parameter(name: String) extends Ref
  final case class Field(field: String) extends Ref

  sealed trait Operation
  object Operation {
    case object None extends Operation
    case object Count extends Operation
    final case class Sum(field: String) extends Operation
    final case class Average(field: String) extends Operation
    final case class Min(field: String) extends Operation
    final case class Max(field: String) extends Operation
    final case class Push(field: String) extends Operation
    final case class Pull(field: String) extends Operation
  }

  /**
   * Mirrors CodexFilter's cases with Json values, adding case-aware string matches, None and Nin,
   * while lacking Size.
   */
  sealed trait Filter
  object Filter {
    final case class And(filters: Seq[Filter]) extends Filter
    final case class Or(filters: Seq[Filter]) extends Filter
    case object All extends Filter
    case object None extends Filter
    final case class Not(filter: Filter) extends Filter
    final case class Eq(key: String, value: Json) extends Filter
    final case class Gt(key: String, value: Json) extends Filter
    final case class Lt(key: String, value: Json) extends Filter
    final case class Gte(key: String, value: Json) extends Filter
    final case class Lte(key: String, value: Json) extends Filter
    final case class Ne(key: String, value: Json) extends Filter
    final case class StartsWith(key: String, prefix: String, ignoreCase: Boolean) extends Filter
    final case class EndsWith(key: String, suffix: String, ignoreCase: Boolean) extends Filter
    final case class Contains(key: String, part: String, ignoreCase: Boolean) extends Filter
    final case class Regex(key: String, pattern: String) extends Filter
    final case class Exists(key: String) extends Filter
    final case class NotExists(key: String) extends Filter
    final case class In(key: String, values: Seq[Json]) extends Filter
    final case class Nin(key: String, values: Seq[Json]) extends Filter
  }
}
