/*
 * Implements the ops shared by the Long, Double and Decimal transforms. big turns each cell into a
 * BigDecimal or null. Per-value ops then run in compute through FieldTransform's apply, -retain
 * and percent ops run in computeAll over all records, and -merge ops run in an apply override that
 * changes the record count. LongTransform adds date ops through the extraResultType and
 * extraCompute hooks.
 */
package com.alvator.data.transform

import java.math.{BigDecimal => JBigDecimal, RoundingMode}

import com.alvator.data.{Aggregates, FieldTransform, RichSchema}
import com.alvator.data2.{DataSchema, DataType}
import nucleus.param.Template

/**
 * The ops the Long, Double and Decimal transforms share. Values are worked in BigDecimal and cast
 * back to the result type. A "-retain" op puts the aggregate of the records of the same group
 * (param2 names the group field; none means one group) in every record; a "-merge" op collapses
 * the records that agree on every other field into one.
 */
abstract class NumericTransform(field: String, op: String, param1: Option[Template], param2: Option[Template],
                                newColumn: Option[String])
  extends FieldTransform(field, op, param1, param2, newColumn) {
  import RichSchema._

  /**
   * resultType falls back to this; with the default None, canWorkWith rejects any op not listed in
   * resultType.
   */
  protected def extraResultType(op: String): Option[DataType] = None

  protected def extraCompute(v: JBigDecimal, schema: DataSchema, params: Map[String, String]): AnyRef =
    throw new IllegalArgumentException(s"Unknown op: $op")

  /**
   * Arithmetic, rounding and max/min keep the input type, so divide on a LONG field stays LONG. An
   * aggregate op takes its type from the matching aggregate function, and gives None when
   * Aggregates does not know its base name.
   */
  def resultType(op: String): Option[DataType] = op match {
    case "to-string" | "to-hex-string" => Some(DataType.STRING)
    case "to-integer" => Some(DataType.LONG)
    case "to-decimal" => Some(DataType.DECIMAL)
    case "to-float" => Some(DataType.DOUBLE)
    case "to-floor" | "to-ceiling" | "round-up" | "round-down" | "round-half-up" | "round-half-down" |
         "round-half-even" | "add" | "subtract" | "multiply" | "divide" | "mod" | "max" | "min" => Some(inputType)
    case "percent" => Some(DataType.DOUBLE)
    case o if o.endsWith("-merge") || o.endsWith("-retain") =>
      Aggregates.function(o, inputType).map(_.getResultType(inputType))
    case o => extraResultType(o)
  }

  /**
   * Doubles and floats go through their decimal string, so 0.1 stays exactly 0.1, while NaN and
   * infinities become null. Other Numbers go through longValue and lose any fraction. Anything
   * else is parsed from its trimmed string and may throw NumberFormatException.
   */
  protected def big(v: AnyRef): JBigDecimal = v match {
    case null => null
    case b: JBigDecimal => b
    case n: java.lang.Double if n.isNaN || n.isInfinite => null
    case n: java.lang.Double => new JBigDecimal(n.toString)
    case n: java.lang.Float => new JBigDecimal(n.toString)
    case n: Number => JBigDecimal.valueOf(n.longValue)
    case s => new JBigDecimal(s.toString.trim)
  }

  /**
   * For example, " 2.5 " gives 2.5. A missing template throws from arg, and an unparsable one
   * throws IllegalArgumentException naming the op.
   */
  protected def number(t: Option[Template], params: Map[String, String]): JBigDecimal = {
    val s = arg(t, params, "number")
    try new JBigDecimal(s.trim)
    catch { case _: NumberFormatException => throw new IllegalArgumentException(s"$typeName $op: not a number: $s") }
  }

  /**
   * resultType(op) is defined here, because apply checks canWorkWith first.
   */
  private def out(v: JBigDecimal): AnyRef = if (v == null) null else resultType(op).get.cast(v)

  /**
   * param1 is the number of decimal places: 2.345 with round-half-up and 2 gives 2.35. A negative
   * count rounds left of the point, so -1 turns 1234 into 1230. A fractional param1 is cut by
   * intValue.
   */
  private def round(v: JBigDecimal, mode: RoundingMode, params: Map[String, String]) =
    v.setScale(number(param1, params).intValue, mode)

  def compute(value: AnyRef, row: Array[AnyRef], schema: DataSchema, params: Map[String, String]): AnyRef = {
    val v = big(value)
    if (v == null) return null
    op match {
      // Formats the original cell, not v, with the schema's format for the input type.
      case "to-string" => schema.format(inputType, value)
      // Uses longValue, so -1 gives ffffffffffffffff and any fraction is cut.
      case "to-hex-string" => java.lang.Long.toHexString(v.longValue)
      // Truncates toward zero: -2.7 gives -2.
      case "to-integer" => java.lang.Long.valueOf(v.setScale(0, RoundingMode.DOWN).longValue)
      case "to-decimal" => v
      case "to-float" => java.lang.Double.valueOf(v.doubleValue)
      case "to-floor" => out(v.setScale(0, RoundingMode.FLOOR))
      case "to-ceiling" => out(v.setScale(0, RoundingMode.CEILING))
      case "round-up" => out(round(v, RoundingMode.UP, params))
      case "round-down" => out(round(v, RoundingMode.DOWN, params))
      case "round-half-up" => out(round(v, RoundingMode.HALF_UP, params))
      case "round-half-down" => out(round(v, RoundingMode.HALF_DOWN, params))
      case "round-half-even" => out(round(v, RoundingMode.HALF_EVEN, params))
      case "add" => out(v.add(number(param1, params)))
      case "subtract" => out(v.subtract(number(param1, params)))
      case "multiply" => out(v.multiply(number(param1, params)))
      // A zero divisor gives null instead of an exception. A LONG field divides to a whole number
      // rounded toward zero, so 7 / 2 gives 3; other types keep 16 significant digits.
      case "divide" =>
        val d = number(param1, params)
        if (d.signum == 0) null
        else if (inputType == DataType.LONG) out(v.divide(d, 0, RoundingMode.DOWN))
        else out(v.divide(d, java.math.MathContext.DECIMAL64))
      case "mod" =>
        val d = number(param1, params)
        // The remainder takes the sign of the dividend, so -7 mod 3 gives -1.
        if (d.signum == 0) null else out(v.remainder(d))
      case "max" => out(v.max(number(param1, params)))
      case "min" => out(v.min(number(param1, params)))
      case _ => extraCompute(v, schema, params)
    }
  }

  /**
   * One key per record: the value of the param2 field, or the same empty string for every record
   * when param2 is missing or blank, which puts all records in one group. A param2 that names no
   * field throws.
   */
  private def groupKeys(rows: IndexedSeq[Array[AnyRef]], schema: DataSchema, params: Map[String, String]): IndexedSeq[AnyRef] =
    text(param2, params).filter(_.nonEmpty) match {
      case Some(g) =>
        val gi = schema.indexOf(g)
        if (gi < 0) throw new IllegalArgumentException(s"$typeName $op: no group field $g")
        rows.map(_(gi))
      case None => rows.map(_ => "")
    }

  override def computeAll(values: IndexedSeq[AnyRef], rows: IndexedSeq[Array[AnyRef]], schema: DataSchema,
                          params: Map[String, String]): Option[IndexedSeq[AnyRef]] = {
    // Every record gets its group's aggregate: sum-retain grouped by region over 1 (A), 2 (B), 3
    // (A) gives 4, 2, 4. Aggregates.run skips nulls.
    if (op.endsWith("-retain")) {
      val keys = groupKeys(rows, schema, params)
      val byKey = values.indices.groupBy(keys).map { case (k, is) =>
        k -> Aggregates.run(Aggregates.function(op, inputType).get, is.map(values))
      }
      Some(keys.map(byKey))
    } else if (op == "percent") {
      // compute has no case for percent, so it is handled only here. Each value becomes its share
      // of its group's total times 100, so 1 and 3 in one group give 25.0 and 75.0. A null value,
      // or a group whose total is zero, gives null.
      val keys = groupKeys(rows, schema, params)
      val totals = values.indices.groupBy(keys).map { case (k, is) =>
        k -> is.map(i => big(values(i))).filter(_ != null).foldLeft(JBigDecimal.ZERO)(_ add _)
      }
      Some(values.indices.map { i =>
        val v = big(values(i))
        val t = totals(keys(i))
        if (v == null || t.signum == 0) null
        else java.lang.Double.valueOf(v.doubleValue * 100.0 / t.doubleValue)
      })
    } else None
  }

  /**
   * -merge changes the number of records, which FieldTransform.apply cannot do, so it is handled
   * here; every other op goes to the parent.
   */
  override def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    if (!op.endsWith("-merge")) return super.apply(schema, rows, params)
    if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with field $field")
    val idx = schema.indexOf(field)
    val rt = resultType(op).get
    // Records agreeing on every other field become one, in order of first appearance.
    val groups = rows.toIndexedSeq.zipWithIndex.groupBy { case (r, _) => r.toList.patch(idx, Nil, 1) }
    // Groups are keyed by the record as a List without the field, since arrays lack value
    // equality, and each group keeps its first record's other fields. For example, (A, 2), (B, 5),
    // (A, 3) under sum-merge gives (A, 5), (B, 5).
    groups.values.toIndexedSeq.sortBy(_.head._2).map { g =>
      val c = g.head._1.clone()
      c(idx) = rt.cast(Aggregates.run(Aggregates.function(op, inputType).get, g.map(_._1(idx))))
      c
    }
  }
}

case class LongTransform(override val field: String, override val op: String, override val param1: Option[Template],
                         override val param2: Option[Template], override val newColumn: Option[String])
  extends NumericTransform(field, op, param1, param2, newColumn) {
  def typeName: String = LongTransform.TypeName
  def inputType: DataType = DataType.LONG

  /**
   * Only LongTransform has these ops, so the Double and Decimal transforms reject to-date, to-time
   * and to-timestamp.
   */
  override protected def extraResultType(op: String): Option[DataType] = op match {
    case "to-date" => Some(DataType.DATE)
    case "to-time" => Some(DataType.TIME)
    case "to-timestamp" => Some(DataType.TIMESTAMP)
    case _ => None
  }

  // Long values are read as milliseconds since 1970 (UTC).
  override protected def extraCompute(v: JBigDecimal, schema: DataSchema, params: Map[String, String]): AnyRef = op match {
    case "to-date" => new java.util.Date(v.longValue)
    case "to-time" => new java.sql.Time(v.longValue)
    case "to-timestamp" => new java.sql.Timestamp(v.longValue)
    case _ => super.extraCompute(v, schema, params)
  }
}

object LongTransform {
  val TypeName = "long"
}

case class DoubleTransform(override val field: String, override val op: String, override val param1: Option[Template],
                           override val param2: Option[Template], override val newColumn: Option[String])
  extends NumericTransform(field, op, param1, param2, newColumn) {
  def typeName: String = DoubleTransform.TypeName
  def inputType: DataType = DataType.DOUBLE
}

object DoubleTransform {
  val TypeName = "double"
}

case class DecimalTransform(override val field: String, override val op: String, override val param1: Option[Template],
                            override val param2: Option[Template], override val newColumn: Option[String])
  extends NumericTransform(field, op, param1, param2, newColumn) {
  def typeName: String = DecimalTransform.TypeName
  def inputType: DataType = DataType.DECIMAL
}

object DecimalTransform {
  val TypeName = "decimal"

  /**
   * Names for the op strings NumericTransform matches; to-hex-string, to-decimal and the Long date
   * ops are matched but have no name here.
   */
  object Op {
    val ToString = "to-string"
    val ToInteger = "to-integer"
    val ToFloor = "to-floor"
    val ToCeiling = "to-ceiling"
    val ToFloat = "to-float"
    val RoundUp = "round-up"
    val RoundDown = "round-down"
    val RoundHalfUp = "round-half-up"
    val RoundHalfDown = "round-half-down"
    val RoundHalfEven = "round-half-even"
    val Add = "add"
    val Subtract = "subtract"
    val Multiply = "multiply"
    val Divide = "divide"
    val Mod = "mod"
    val Max = "max"
    val Min = "min"
    val MaxMerge = "max-merge"
    val MinMerge = "min-merge"
    val SumMerge = "sum-merge"
    val ProductMerge = "product-merge"
    val AverageMerge = "average-merge"
    val MedianMerge = "median-merge"
    val StandardDeviationMerge = "standard-deviation-merge"
    val VarianceMerge = "variance-merge"
    val MaxRetain = "max-retain"
    val MinRetain = "min-retain"
    val SumRetain = "sum-retain"
    val ProductRetain = "product-retain"
    val AverageRetain = "average-retain"
    val MedianRetain = "median-retain"
    val StandardDeviationRetain = "standard-deviation-retain"
    val VarianceRetain = "variance-retain"
    val Percent = "percent"
  }
}
