/*
 * Holds the field filters for a query (set membership, value ranges and string matches) plus lists
 * of JSON steps to run before and after them, and combines two filter sets by joining each list.
 */
package nucleus.coredata

import nucleus.coredata.Data.Field

import io.circe._

object FieldFilters {
  final case class In(field: Field, values: Set[Json])
  final case class Range(field: Field, from: Json, to: Json)

  /**
   * These named modes are the values meant for StringMatch.mode, which is itself a plain String.
   */
  val StartsWith: String = "starts-with"
  val EndsWith: String   = "ends-with"
  val Contains: String   = "contains"
  val RegEx: String      = "regex"

  final case class StringMatch(field: Field, mode: String, value: String)

  final case class JsonSteps(json: List[Json])
}

final case class FieldFilters(inFilters: List[FieldFilters.In],
                              rangeFilters: List[FieldFilters.Range],
                              stringFilters: List[FieldFilters.StringMatch],
                              preSteps: List[FieldFilters.JsonSteps] = Nil,
                              postSteps: List[FieldFilters.JsonSteps] = Nil) {
  /**
   * Joins the lists field by field with this set's entries first, so order is kept and duplicates
   * stay. A FieldFilters with all lists empty leaves the other side unchanged.
   */
  def +(ff: FieldFilters) =
    FieldFilters(
      this.inFilters ++ ff.inFilters,
      this.rangeFilters ++ ff.rangeFilters,
      this.stringFilters ++ ff.stringFilters,
      this.preSteps ++ ff.preSteps,
      this.postSteps ++ ff.postSteps
    )
}
