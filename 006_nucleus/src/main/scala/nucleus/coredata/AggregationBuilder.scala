/*
 * Builds aggregation pipeline stages and operator expressions as circe Json objects, each helper
 * wrapping its arguments under one `$`-prefixed operator key. Field references are written as a
 * "$" followed by the field name, and string matches become regex conditions after their special
 * characters are escaped. toPipeline ties the helpers together: aggregateIn, aggregateRange and
 * aggregateString turn a FieldFilters into per-field conditions, and joins them, wraps the result
 * in a single match stage and places it between the filter's pre-steps and post-steps. The object
 * holds no mutable state; its vals are constants.
 */
package nucleus.coredata

import io.circe.Json

object AggregationBuilder {

  /**
   * Returns None for no conditions so callers can leave out the match stage entirely, and returns
   * a single condition unwrapped rather than as a one-element $and.
   */
  def and(values: Seq[Json]): Option[Json] = values.size match {
    case 0 => None
    case 1 => Some(values.head)
    case _ => Some(Json.fromFields(List("$and" -> Json.fromValues(values))))
  }

  def `match`(json: Json) = Json.fromFields(List("$match" -> json))

  /**
   * Each comparison helper yields the shape {name: {"$op": value}}, for example eq("age", 3) gives
   * {"age": {"$eq": 3}}.
   */
  def eq(name: String, value: Json): Json = Json.fromFields(
    List(name -> Json.fromFields(List("$eq" -> value)))
  )

  def lte(name: String, value: Json): Json = Json.fromFields(
    List(name -> Json.fromFields(List("$lte" -> value)))
  )

  def gte(name: String, value: Json): Json = Json.fromFields(
    List(name -> Json.fromFields(List("$gte" -> value)))
  )

  def lt(name: String, value: Json): Json = Json.fromFields(
    List(name -> Json.fromFields(List("$lt" -> value)))
  )

  def gt(name: String, value: Json): Json = Json.fromFields(
    List(name -> Json.fromFields(List("$gt" -> value)))
  )

  def in(name: String, values: Seq[Json]): Json = Json.fromFields(
    List(name -> Json.fromFields(List("$in" -> Json.fromValues(values))))
  )

  /**
   * The value is escaped before the anchor is added, so startsWith("v", "a.b") gives the pattern
   * "^a\.b", where the dot matches only a literal dot and the caret still anchors.
   */
  def startsWith(name: String, value: String): Json = regex(name, "^" + escapeRegEx(value))
  def endsWith(name: String, value: String): Json   = regex(name, escapeRegEx(value) + "$")
  def contains(name: String, value: String): Json   = regex(name, escapeRegEx(value))

  def startsWith(name: String, value: String, ignoreCase: Boolean): Json = {
    if (ignoreCase) regexIgnoreCase(name, "^" + escapeRegEx(value)) else regex(name, "^" + escapeRegEx(value))
  }

  def endsWith(name: String, value: String, ignoreCase: Boolean): Json = {
    if (ignoreCase) regexIgnoreCase(name, escapeRegEx(value) + "$") else regex(name, escapeRegEx(value) + "$")
  }

  def contains(name: String, value: String, ignoreCase: Boolean): Json = {
    if (ignoreCase) regexIgnoreCase(name, escapeRegEx(value)) else regex(name, escapeRegEx(value))
  }

  def regex(name: String, value: String): Json = Json.fromFields(
    List(name -> Json.fromFields(List("$regex" -> Json.fromString(value))))
  )

  def regexIgnoreCase(name: String, value: String): Json = Json.fromFields(
    List(name -> Json.fromFields(List("$regex" -> Json.fromString(value), "$options" -> Json.fromString("i"))))
  )

  def group(keyName: String, accumulators: Seq[(String, Json)]): Json = {
    // In an interpolated string "$$" emits a literal dollar sign, so keyName "city" becomes the
    // field reference "$city".
    val keyAcc = "_id" -> Json.fromString(s"$$$keyName")
    Json.fromFields(List("$group" -> Json.fromFields(keyAcc :: accumulators.toList)))
  }

  def group(groupName: String, keyName: String, accumulators: Seq[(String, Json)]): Json = {
    // The _id is a compound key, so one output document is produced per distinct combination of
    // the group and key field values.
    val id = "_id" -> Json.fromFields(
      List("group" -> Json.fromString(s"$$$groupName"), "key" -> Json.fromString(s"$$$keyName"))
    )
    Json.fromFields(List("$group" -> Json.fromFields(id :: accumulators.toList)))
  }

  def group(groupName: String, keyName: String, sortName: String, accumulators: Seq[(String, Json)]): Json = {
    val id = "_id" -> Json.fromFields(
      List(
        "group" -> Json.fromString(s"$$$groupName"),
        "key"   -> Json.fromString(s"$$$keyName"),
        "sort"  -> Json.fromString(s"$$$sortName")
      )
    )
    Json.fromFields(List("$group" -> Json.fromFields(id :: accumulators.toList)))
  }

  def unique(fields: List[String]): Json = {
    val id =
      "_id" -> Json.fromFields(fields.map(field => AggregationBuilder.stripUpToDot(field) -> Json.fromString(s"$$$field")))
    Json.fromFields(List("$group" -> Json.fromFields(List(id, "value" -> count()))))
  }

  def overAll(accumulators: Seq[(String, Json)]): Json = {
    // A constant _id puts every input document into one group, so the accumulators run over the
    // whole input.
    val keyAcc = "_id" -> Json.fromString("")
    Json.fromFields(List("$group" -> Json.fromFields(keyAcc :: accumulators.toList)))
  }

  def pivot(fields: Set[String], accumulators: Seq[(String, Json)]): Json = {
    // With no fields the _id is null, which also collapses all documents into one group.
    val ids = if (fields.nonEmpty) {
      Json.fromFields(fields.map(field => AggregationBuilder.stripUpToDot(field) -> Json.fromString(s"$$$field")))
    } else {
      Json.Null
    }
    Json.fromFields(List("$group" -> Json.fromFields("_id" -> ids :: accumulators.toList)))
  }

  /**
   * A stage that outputs one document holding the number of incoming documents under the field
   * "value".
   */
  val countResults = Json.fromFields(List("$count" -> Json.fromString("value")))

  def push(name: String): Json = Json.fromFields(
    List("$push" -> Json.fromString(s"$$$name"))
  )

  def sort(field: String, ascending: Boolean): Json = Json.fromFields(
    List("$sort" -> Json.fromFields(List(field -> Json.fromInt(if (ascending) 1 else -1))))
  )

  def skip(count: Int): Json = Json.fromFields(
    List("$skip" -> Json.fromInt(count))
  )

  def limit(count: Int): Json = Json.fromFields(
    List("$limit" -> Json.fromInt(count))
  )

  def project(keep: List[String]): Json = Json.fromFields(
    List("$project" -> Json.fromFields(keep.map(name => name -> JsonTrue)))
  )

  def projectAs(keep: List[Retrieve]): Json =
    Json.fromFields(
      List("$project" -> Json.fromFields(keep.map { k =>
        // When `as` is set, the output field takes the value of the field named by `as`; otherwise
        // the field is kept as it is with true.
        val value = k.as.map(as => Json.fromString(s"$$$as")).getOrElse(JsonTrue)
        k.name -> value
      }))
    )

  def exclude(fields: Seq[String]): Json = Json.fromFields(
    List("$project" -> Json.fromFields(fields.map(field => field -> Json.False)))
  )

  def multiply(name: String, value: Double): Json = {
    // fromDouble gives None for NaN and the infinities, so only those values reach the exception.
    val number = Json.fromDouble(value).getOrElse(throw new RuntimeException(s"Value $value can't be represented as a double"))
    Json.fromFields(
      List("$multiply" -> Json.fromValues(List(Json.fromString(s"$$$name"), number)))
    )
  }

  def arrayElemAt(array: String, value: Json): Json = Json.fromFields(
    List("$arrayElemAt" -> Json.fromValues(List(Json.fromString(s"$$$array"), value)))
  )

  def searchContains(fields: List[String], value: String): List[Json] = {
    // Both the field list and the value must be non-empty, otherwise no stages are produced. For
    // fields a and b this adds a temporary field built from ["$a", "|", "$b"], then matches the
    // escaped value anywhere inside it.
    if (fields.nonEmpty && value.nonEmpty) {
      // concatenate the fields into one temporary field, then match the value against it
      List(
        addField("elxSearchConcat", concat(fields, Some("|"))),
        `match`(contains(s"elxSearchConcat", value))
      )
    } else {
      Nil
    }
  }

  def addField(name: String, value: Json): Json = addFields(List(name -> value))

  def addFields(kvs: List[(String, Json)]): Json = {
    Json.fromFields(List("$addFields" -> Json.fromFields(kvs)))
  }

  def toInt(name: String) = Json.fromFields(List("$toInt" -> Json.fromString("$" + name)))

  def concat(fields: List[String], separator: Option[String]): Json = {
    val parts: List[Json] = separator match {
      // The separator is placed only between field references, never before the first or after the
      // last.
      case Some(sep) => AggregationBuilder.intersperse(fields.map(s => Json.fromString("$" + s)), Json.fromString(sep))
      case None      => fields.map(s => Json.fromString("$" + s))
    }
    Json.fromFields(List("$concat" -> Json.fromValues(parts)))

  }

  /**
   * Adds 1 for each document in the group, which gives its document count.
   */
  def count(): Json = Json.fromFields(List("$sum" -> Json.fromInt(1)))

  def average(name: String) = Json.fromFields(List("$avg" -> Json.fromString(s"$$$name")))

  def sum(name: String) = Json.fromFields(List("$sum" -> Json.fromString(s"$$$name")))

  def min(name: String) = Json.fromFields(List("$min" -> Json.fromString(s"$$$name")))

  def max(name: String) = Json.fromFields(List("$max" -> Json.fromString(s"$$$name")))

  def toPipeline(filter: FieldFilters): List[Json] = {
    val optCore = and(
      AggregationBuilder.aggregateIn(filter.inFilters) ++
        AggregationBuilder.aggregateRange(filter.rangeFilters) ++
        AggregationBuilder.aggregateString(filter.stringFilters)
    )

    // Yields an empty list when no filter produced a condition, so no match stage is emitted.
    val filters   = optCore.map(AggregationBuilder.`match`).toList
    val preSteps  = filter.preSteps.flatMap(_.json)
    val postSteps = filter.postSteps.flatMap(_.json)

    preSteps ++ filters ++ postSteps
  }

  def aggregateIn(filters: Seq[FieldFilters.In]): Seq[Json] = {
    // A filter with no values adds no condition, one value uses $eq, and two or more use $in.
    def aggregateInFilter(f: FieldFilters.In): Option[Json] = f.values.toList match {
      case Nil         => None
      case head :: Nil => Some(eq(f.field.name, head))
      case list        => Some(in(f.field.name, list))
    }
    filters.flatMap(aggregateInFilter)
  }

  def aggregateRange(filters: Seq[FieldFilters.Range]): Seq[Json] = {
    filters.flatMap { f =>
      // A Json.Null bound leaves that side open; when both bounds are null the filter adds
      // nothing, and when both are set they become two separate conditions that are later joined
      // by and.
      val from = if (f.from != Json.Null) Some(gte(f.field.name, f.from)) else None
      val to   = if (f.to != Json.Null) Some(lte(f.field.name, f.to)) else None
      List(from, to).flatten
    }
  }

  def aggregateString(filters: Seq[FieldFilters.StringMatch]): Seq[Json] = {
    import FieldFilters._
    // Matches are case-sensitive here, and a mode other than the four listed yields None, so that
    // filter is dropped.
    def aggregateStringFilter(filter: FieldFilters.StringMatch): Option[Json] = filter match {
      case m: StringMatch if m.mode == StartsWith => Some(startsWith(m.field.name, m.value))
      case m: StringMatch if m.mode == EndsWith   => Some(endsWith(m.field.name, m.value))
      case m: StringMatch if m.mode == Contains   => Some(contains(m.field.name, m.value))
      // The RegEx mode passes the value through unescaped, so it is read as a pattern.
      case m: StringMatch if m.mode == RegEx      => Some(regex(m.field.name, m.value))
      case _                                      => None
    }

    filters.flatMap(aggregateStringFilter)
  }

  /**
   * Keeps the text after the last dot, for example "a.b.c" gives "c"; a name without a dot is
   * returned unchanged.
   */
  def stripUpToDot(f: String) = f.split('.').lastOption.getOrElse(f)

  def intersperse(jsons: List[Json], jsep: Json, first: Boolean = true): List[Json] = {
    // foldRight builds the list from the end, adding the separator only when more elements follow,
    // so [x1, x2, x3] becomes [x1, sep, x2, sep, x3], and an empty or single-element list is
    // returned unchanged.
    jsons.foldRight(List.empty[Json])((x, rest) => if (rest.nonEmpty) x :: jsep :: rest else x :: rest)
  }

  val RegExSpecialChars = """\.+*?[^]$(){}=!<>|:-""".toSet

  def escapeRegEx(s: String): String = {
    val buffer = StringBuilder.newBuilder
    s.foreach { ch =>
      // A backslash is put before each character found in RegExSpecialChars, so "1+1" becomes
      // "1\+1" and matches literally.
      if (RegExSpecialChars.contains(ch)) buffer += '\\'
      buffer += ch
    }
    buffer.toString()
  }

  val JsonTrue = Json.fromBoolean(true)

  /**
   * name is the projected output field; `as`, when set, names the source field whose value it
   * takes in projectAs.
   */
  final case class Retrieve(name: String, as: Option[String])
}
