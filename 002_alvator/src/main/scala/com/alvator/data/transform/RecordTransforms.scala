/*
 * Record-level transforms that number, sort, reduce, drop columns, drop duplicates or hide
 * records, each working on rows held as Array[AnyRef] in schema column order. Each one pairs
 * canWorkWith, which checks a schema, with outputSchema, which describes the rows it yields, and
 * with apply, which rechecks the schema, throws IllegalArgumentException when it does not fit, and
 * returns new rows. Column positions come from RichSchema's indexOf, where a negative result means
 * the field is missing. The companion objects hold each type name and the op strings the
 * transforms match on.
 */
package com.alvator.data.transform

import com.alvator.data.{RichSchema, SchemaItem, Transform}
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.data2.function.LocalFunctionFactory
import nucleus.param.Template

/**
 * Numbers the records into newColumn: PerRecord start + n*step; RecordPerGroup restarts at start
 * whenever the group field (param3) changes; PerGroup steps once per group change; RoundRobin
 * cycles start .. start+count-1. Top keeps the first param1 records and adds no column.
 */
case class SequenceTransform(op: String, param1: Template, param2: Option[Template], param3: Option[Template],
                             newColumn: String) extends Transform {
  import RichSchema._
  import SequenceTransform.Op._

  def typeName: String = SequenceTransform.TypeName

  /**
   * Only these two ops read the group field from param3.
   */
  private def needsGroup = op == RecordPerGroup || op == PerGroup

  // A group given by a parameter is only known, and checked, when apply substitutes it.
  def canWorkWith(schema: DataSchema): Boolean = fits(schema, param3.map(_.value), param3.exists(_.hasParameters))

  /**
   * True when op is a known name, when every op but Top has a non-empty newColumn not yet in the
   * schema, and when a grouping op names an existing column; later skips that last test for a
   * group template that still holds parameters.
   */
  private def fits(schema: DataSchema, group: Option[String], later: Boolean = false): Boolean =
    Set(PerRecord, RecordPerGroup, PerGroup, RoundRobin, Top).contains(op) &&
      (op == Top || (newColumn.nonEmpty && schema.indexOf(newColumn) < 0)) &&
      (!needsGroup || later || group.exists(g => schema.indexOf(g) >= 0))

  def outputSchema(schema: DataSchema): DataSchema =
    if (op == Top) schema else RichSchema.build(schema.items :+ SchemaItem(newColumn, DataType.LONG), schema)

  /**
   * Substitutes params into the template and parses the trimmed text as a Long; a missing template
   * or non-numeric text becomes an IllegalArgumentException naming the op.
   */
  private def n(t: Option[Template], params: Map[String, String]): Long = {
    val s = t.map(_.substitute(params)).getOrElse(throw new IllegalArgumentException(s"$typeName $op needs a number"))
    try s.trim.toLong catch { case _: NumberFormatException => throw new IllegalArgumentException(s"$typeName $op: not a number: $s") }
  }

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    // Here the group name is substituted, so it is checked against the schema instead of being
    // deferred.
    if (!fits(schema, param3.map(_.substitute(params)))) throw new IllegalArgumentException(s"$typeName cannot work with this schema")
    val start = n(Some(param1), params)
    // For Top, param1 is the record count; a negative count is clamped to zero and yields no rows.
    if (op == Top) return rows.take(math.max(0L, start).toInt)
    val step = n(param2, params)
    // A zero count would make i % step divide by zero.
    if (op == RoundRobin && step <= 0) throw new IllegalArgumentException(s"$typeName $op: count must be positive")
    // param3.get cannot fail here, because fits returned false for a grouping op without param3.
    val gi = if (needsGroup) schema.indexOf(param3.get.substitute(params)) else -1
    // prev and value carry the previous record's group value and the last number from one record
    // to the next.
    var prev: Option[AnyRef] = None
    var value = start
    rows.zipWithIndex.map { case (r, i) =>
      val v: Long = op match {
        // Example: start 10 and step 5 give 10, 15, 20.
        case PerRecord => start + i * step
        // Example: start 1 and count 3 give 1, 2, 3, 1, 2.
        case RoundRobin => start + i % step
        case _ =>
          val g = r(gi)
          // Groups are runs of consecutive equal values, compared null-safely, so unsorted input
          // changes group at each switch: A, A, B, A with start 1 and step 1 gives 1, 2, 1, 1 for
          // record-per-group and 1, 1, 2, 3 for per-group.
          val changed = i > 0 && !java.util.Objects.equals(prev.get, g)
          if (i == 0) value = start
          else if (op == RecordPerGroup) value = if (changed) start else value + step
          else if (changed) value = value + step
          prev = Some(g)
          value
      }
      // :+ builds a new, longer array and leaves the input row unchanged.
      r :+ java.lang.Long.valueOf(v)
    }
  }
}

object SequenceTransform {
  val TypeName = "sequence"
  object Op {
    val PerRecord = "per-record"
    val RecordPerGroup = "record-per-group"
    val PerGroup = "per-group"
    val RoundRobin = "round-robin"
    val Top = "top"
  }
}

/** Sorts the records on the criteria, in order; nulls come first when ascending. */
case class SortTransform(criteria: List[SortTransform.Criteria], maxMemory: Option[Int] = None) extends Transform {
  import RichSchema._

  def typeName: String = SortTransform.TypeName

  def canWorkWith(schema: DataSchema): Boolean = criteria.forall(c => schema.indexOf(c.field) >= 0)

  def outputSchema(schema: DataSchema): DataSchema = schema

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with this schema")
    val keys = criteria.map(c => (schema.indexOf(c.field), c.asc))
    val ord = new Ordering[Array[AnyRef]] {
      // Criteria are tried in order, and the first non-zero result decides. Nulls sort below any
      // value, so a descending key puts them last. Comparable values use their own compareTo;
      // other values are compared by their string form.
      def compare(a: Array[AnyRef], b: Array[AnyRef]): Int =
        keys.iterator.map { case (i, asc) =>
          val c = (a(i), b(i)) match {
            case (null, null) => 0
            case (null, _) => -1
            case (_, null) => 1
            case (x: Comparable[?], y) => x.asInstanceOf[Comparable[AnyRef]].compareTo(y)
            case (x, y) => x.toString.compareTo(y.toString)
          }
          if (asc) c else -c
        }.find(_ != 0).getOrElse(0)
    }
    // Scala's sorted is stable, so records equal on every key keep their input order.
    rows.sorted(ord)
  }
}

object SortTransform {
  val TypeName = "sort"
  case class Criteria(field: String, asc: Boolean)
}

/** One output column of a reduce: the function fnName over the field name. */
case class ReduceOp(name: String, fnName: String)

/**
 * Collapses the records that agree on every field without an op into one, each op's field
 * becoming its function's result over the group.
 */
case class ReduceTransform(ops: List[ReduceOp]) extends Transform {
  import RichSchema._

  def typeName: String = ReduceTransform.TypeName

  /**
   * Asks a new LocalFunctionFactory for fnName over the field's column type; Option turns a null
   * result into None.
   */
  private def fn(schema: DataSchema, o: ReduceOp) =
    Option(new LocalFunctionFactory().getFunction(schema.getColumnType(schema.indexOf(o.name)), o.fnName))

  /**
   * Every op needs an existing field and a function for that field's type.
   */
  def canWorkWith(schema: DataSchema): Boolean =
    ops.forall(o => schema.indexOf(o.name) >= 0 && fn(schema, o).isDefined)

  /**
   * Op fields take the function's result type for their input type; other columns and the column
   * order stay as they are.
   */
  def outputSchema(schema: DataSchema): DataSchema = {
    val byName = ops.map(o => o.name -> o).toMap
    RichSchema.build(schema.items.map(si => byName.get(si.name) match {
      case Some(o) => si.copy(dataType = fn(schema, o).get.getResultType(si.dataType))
      case None => si
    }), schema)
  }

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with this schema")
    // Maps each op's column index to its op; when two ops name one field, only the last is kept.
    val opIdx = ops.map(o => schema.indexOf(o.name) -> o).toMap
    val keyIdx = (0 until schema.getColumnCount).filterNot(opIdx.contains)
    // Every column without an op is part of the key. Keys are Lists so that values compare by
    // equals, since arrays would compare by reference.
    val groups = rows.toIndexedSeq.zipWithIndex.groupBy { case (r, _) => keyIdx.map(r).toList }
    // groupBy gives no order, so groups are sorted by the index of their first record: keys X, Y,
    // X yield the X group and then the Y group.
    groups.values.toIndexedSeq.sortBy(_.head._2).map { g =>
      // The clone leaves the input row unchanged and supplies the key values of the group's first
      // record.
      val c = g.head._1.clone()
      for ((i, o) <- opIdx) {
        val f = fn(schema, o).get
        // reset clears the function's state before this group's values are fed in.
        f.reset()
        g.foreach { case (r, _) => f.update(r(i)) }
        c(i) = f.getResult
      }
      c
    }
  }
}

object ReduceTransform {
  val TypeName = "reduce"
}

/** Drops the named fields. */
case class DiscardTransform(fields: Set[String]) extends Transform {
  import RichSchema._

  def typeName: String = DiscardTransform.TypeName

  def canWorkWith(schema: DataSchema): Boolean = fields.forall(f => schema.indexOf(f) >= 0)

  def outputSchema(schema: DataSchema): DataSchema = RichSchema.build(schema.items.filterNot(si => fields(si.name)), schema)

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with this schema")
    // Indexes of the kept columns, in schema order, computed once for all rows.
    val keep = schema.items.zipWithIndex.filterNot(x => fields(x._1.name)).map(_._2).toArray
    // keep.map(r) uses the row as a function from index to value, building a narrower array.
    rows.map(r => keep.map(r))
  }
}

object DiscardTransform {
  val TypeName = "discard"
}

/** Keeps only the first record of those equal on the named fields (all fields when none named). */
case class DiscardDuplicatesTransform(fields: Set[String]) extends Transform {
  import RichSchema._

  def typeName: String = DiscardDuplicatesTransform.TypeName

  def canWorkWith(schema: DataSchema): Boolean = fields.forall(f => schema.indexOf(f) >= 0)

  def outputSchema(schema: DataSchema): DataSchema = schema

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with this schema")
    // When no fields are named, the whole record is the key; named fields are put in schema order.
    val idx = if (fields.isEmpty) (0 until schema.getColumnCount) else fields.toSeq.map(schema.indexOf).sorted
    val seen = scala.collection.mutable.HashSet[List[AnyRef]]()
    // HashSet.add returns true only for a key not yet seen, so the filter keeps each key's first
    // record; List keys compare by value.
    rows.filter(r => seen.add(idx.map(r).toList))
  }
}

object DiscardDuplicatesTransform {
  val TypeName = "discard-duplicates"
}

/**
 * Restricts the data to the users and groups named: Table hides every record, Column blanks the
 * field, Row hides the records whose boolean field is true, from anyone else. The reader is given
 * by the parameters SecurityTransform.UserParam and GroupsParam (comma separated).
 */
case class SecurityTransform(field: Option[String], op: String, names: Set[String]) extends Transform {
  import RichSchema._
  import SecurityTransform._

  def typeName: String = SecurityTransform.TypeName

  /**
   * Table needs no field, Column needs an existing field and Row needs a BOOLEAN field; an unknown
   * op never fits.
   */
  def canWorkWith(schema: DataSchema): Boolean = op match {
    case Op.Table => true
    case Op.Column => field.exists(f => schema.indexOf(f) >= 0)
    case Op.Row => field.exists(f => schema.typeOf(f).contains(DataType.BOOLEAN))
    case _ => false
  }

  def outputSchema(schema: DataSchema): DataSchema = schema

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with this schema")
    // With user u1 and groups "g1, g2", the reader is {u1, g1, g2}; a missing parameter adds
    // nothing.
    val reader = params.get(UserParam).toSet ++ params.get(GroupsParam).toSeq.flatMap(_.split(",").map(_.trim))
    // Any one reader name found in names returns the rows unchanged; an empty names set lets
    // nobody through.
    val allowed = reader.exists(names)
    if (allowed) rows
    else op match {
      case Op.Table => Nil
      case Op.Column =>
        val i = schema.indexOf(field.get)
        // Each row is copied before its field is nulled, so input rows and the schema stay
        // unchanged.
        rows.map { r => val c = r.clone(); c(i) = null; c }
      case _ =>
        val i = schema.indexOf(field.get)
        // Only a true value hides a record; false and null are kept.
        rows.filterNot(r => r(i) == java.lang.Boolean.TRUE)
    }
  }
}

object SecurityTransform {
  val TypeName = "security"
  val UserParam = "user"
  val GroupsParam = "groups"
  object Op {
    val Table = "table"
    val Column = "column"
    val Row = "row"
  }
}
