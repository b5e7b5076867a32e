/*
 * Turns a group step into a wrapper that selects key columns and aggregates from an inner query,
 * then appends GROUP BY over the non-constant keys. buildGroupWrapper logs and combines
 * buildSelectItems and buildGroupBy, and field names go through JDBCUtil.fieldName.
 */
package codex.agg.sql

import cats.implicits._
import codex.CodexAggregation._
import nucleus.{ ELX, LoggingHelper }

object GroupBy extends LoggingHelper {

  def buildGroupWrapper(group: Group): ELX[SQLWrapper] = {
    val items  = buildSelectItems(group)
    val groups = buildGroupBy(group)

    ELX.info(s"Got items=$items with groups $groups") *> ELX.success(
      if (items.sql.isEmpty && groups.sql.isEmpty) SQLWrapper.empty
      else {
        // With items but no grouping columns, for example only COUNT(*), the wrapper is a plain
        // projection with no parameters.
        if (groups.sql.isEmpty) SQLWrapper("SELECT " + items.sql + " FROM (", ")", Nil, Nil)
        else
          SQLWrapper("SELECT " + items.sql + " FROM (", ") GROUP BY " + groups.sql, items.params, groups.params)
      }
    )
  }

  def buildSelectItems(group: Group): SQL = {
    val keys = group.keys.flatMap { key =>
      if (key.name.isEmpty) None
      else
        Some(key.as match {
          // A key aliased to quoted _id maps to the _id column, and any other alias nests under
          // it, so alias x gives name AS fieldName("_id.x"). Keys without an alias stay bare.
          case Some("\"_id\"") => buildAs(key.name, fieldName("_id"))
          case Some(name)      => buildAs(key.name, fieldName("_id." + name))
          case _               => key.name
        })
    }
    val ops = group.values.flatMap { g =>
      // Operations with no SQL form (None, Push, Pull) add no select item.
      buildOp(g.op).map(op => buildAs(op, fieldName(g.name)))
    }
    SQL((keys ++ ops).mkString(", "), List())
  }

  // constant keys ("NULL", "'All'") are not grouped on
  def buildGroupBy(group: Group): SQL =
    SQL(
      group.keys
        .map(_.name)
        .filterNot(_.isEmpty)
        .filterNot(_ == "NULL")
        .filterNot(_ == "'All'")
        .mkString(", "),
      List()
    )

  /**
   * Equal names skip the alias, so buildAs("a", "a") gives "a".
   */
  def buildAs(key: String, value: String): String = if (key == value) key else key + " AS " + value

  def buildOp(op: Operation): Option[String] = op match {
    case Operation.None           => scala.None
    case Operation.Count          => scala.Some("COUNT(*)")
    case Operation.Sum(field)     => scala.Some("SUM(" + fieldName(field) + ")")
    case Operation.Average(field) => scala.Some("AVG(" + fieldName(field) + ")")
    case Operation.Min(field)     => scala.Some("MIN(" + fieldName(field) + ")")
    case Operation.Max(field)     => scala.Some("MAX(" + fieldName(field) + ")")
    case Operation.Push(_)        => scala.None
    case Operation.Pull(_)        => scala.None
  }

  inline def fieldName(s: String): String = JDBCUtil.fieldName(s)

}
