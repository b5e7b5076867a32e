package codex

import codex.CodexFindOptions.{Projection, Sort}

/**
 * Options of a find: sort first, then skip and limit, then the projection.
 */
final case class CodexFindOptions(sorts: Option[Sort] = None,
                                  skip: Option[Int] = None,
                                  limit: Option[Int] = None,
                                  projections: Option[Projection] = None)

object CodexFindOptions {

  sealed trait Sort
  /** The first sort is the primary key. */
  final case class Sorts(sorts: Sort*) extends Sort
  final case class Ascending(fields: String*) extends Sort
  final case class Descending(fields: String*) extends Sort

  sealed trait Projection
  final case class Retain(fields: String*) extends Projection
  final case class Discard(fields: String*) extends Projection
}
