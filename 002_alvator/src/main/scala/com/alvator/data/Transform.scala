package com.alvator.data

import scala.language.implicitConversions

import com.alvator.data2.{DataSchema, DataType}
import nucleus.param.Template

/**
 * One step of the transform engine: it states which input schema it can work with, the schema it
 * gives, and turns the input rows (one Object array per record) into the output rows.
 */
trait Transform {
  def typeName: String

  def canWorkWith(schema: DataSchema): Boolean

  def outputSchema(schema: DataSchema): DataSchema

  /** Template placeholders in the arguments are filled from params. */
  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]]

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]]): Seq[Array[AnyRef]] = apply(schema, rows, Map.empty[String, String])
}

/** A column of a schema, seen from Scala. */
case class SchemaItem(name: String, dataType: DataType)

class RichSchema(val schema: DataSchema) {
  def items: List[SchemaItem] =
    (0 until schema.getColumnCount).map(i => SchemaItem(schema.getColumnName(i), schema.getColumnType(i))).toList

  def names: List[String] = items.map(_.name)

  def indexOf(name: String): Int = schema.getColumnIndex(name)

  def typeOf(name: String): Option[DataType] = {
    val i = indexOf(name)
    if (i < 0) None else Some(schema.getColumnType(i))
  }
}

object RichSchema {
  implicit def schema2rich(schema: DataSchema): RichSchema = new RichSchema(schema)

  def build(items: Seq[SchemaItem], like: DataSchema): DataSchema = {
    val ret = new DataSchema(like.isCaseSensitive, items.map(_.name).toArray, items.map(_.dataType).toArray)
    ret.setFormats(like)
    ret
  }
}

/** Runs its transforms one after the other; each sees the schema the one before it gave. */
case class CompositeTransform(seq: List[Transform]) extends Transform {
  def typeName: String = CompositeTransform.TypeName

  def canWorkWith(schema: DataSchema): Boolean = {
    var s = schema
    seq forall { tf =>
      val ok = tf.canWorkWith(s)
      if (ok) s = tf.outputSchema(s)
      ok
    }
  }

  def outputSchema(schema: DataSchema): DataSchema = seq.foldLeft(schema)((s, tf) => tf.outputSchema(s))

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    var s = schema
    var r = rows
    for (tf <- seq) {
      if (!tf.canWorkWith(s)) throw new IllegalArgumentException(s"Transform ${tf.typeName} cannot work with the schema $s")
      r = tf.apply(s, r, params)
      s = tf.outputSchema(s)
    }
    r
  }
}

object CompositeTransform {
  val TypeName = "composite"
}

/**
 * Base of the transforms that change one field, in place or into a new column: a per-value op
 * (see compute), or an op over all rows (see applyAll).
 */
abstract class FieldTransform(val field: String, val op: String, val param1: Option[Template],
                              val param2: Option[Template], val newColumn: Option[String]) extends Transform {
  import RichSchema._

  /** The type of field this transform accepts. */
  def inputType: DataType

  /** The type an op gives, or None for an op this transform does not know. */
  def resultType(op: String): Option[DataType]

  /** Ops that keep or drop whole records and add no column. */
  def filterOps: Set[String] = Set.empty

  def canWorkWith(schema: DataSchema): Boolean = {
    val idx = schema.indexOf(field)
    idx >= 0 && schema.getColumnType(idx) == inputType && resultType(op).isDefined &&
      newColumn.forall(n => n.nonEmpty && schema.indexOf(n) < 0)
  }

  def outputSchema(schema: DataSchema): DataSchema = {
    if (filterOps.contains(op)) return schema
    val rt = resultType(op).getOrElse(throw new IllegalArgumentException(s"Unknown op: $op"))
    val items = schema.items
    newColumn match {
      case Some(n) => RichSchema.build(items :+ SchemaItem(n, rt), schema)
      case None => RichSchema.build(items.map(si => if (si.name == field) SchemaItem(si.name, rt) else si), schema)
    }
  }

  protected def text(t: Option[Template], params: Map[String, String]): Option[String] = t.map(_.substitute(params))

  protected def arg(t: Option[Template], params: Map[String, String], what: String): String =
    text(t, params).getOrElse(throw new IllegalArgumentException(s"$typeName $op needs a $what"))

  /** The new value of one field, or a record filter decision (Boolean) for a filter op. */
  def compute(value: AnyRef, row: Array[AnyRef], schema: DataSchema, params: Map[String, String]): AnyRef

  /** Ops over all rows (grouped or neighbouring values) override this; None means per value. */
  def computeAll(values: IndexedSeq[AnyRef], rows: IndexedSeq[Array[AnyRef]], schema: DataSchema,
                 params: Map[String, String]): Option[IndexedSeq[AnyRef]] = None

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with field $field")
    val idx = schema.indexOf(field)
    val in = rows.toIndexedSeq
    if (filterOps.contains(op))
      return in.filter(r => compute(r(idx), r, schema, params) == java.lang.Boolean.TRUE)
    val values = in.map(_(idx))
    val out = computeAll(values, in, schema, params).getOrElse(in.map(r => compute(r(idx), r, schema, params)))
    in.indices.map { i =>
      val r = in(i)
      newColumn match {
        case Some(_) => r :+ out(i)
        case None =>
          val c = r.clone()
          c(idx) = out(i)
          c
      }
    }
  }
}

/** Aggregates shared by the numeric transforms: "-merge" collapses, "-retain" keeps every record. */
object Aggregates {
  import com.alvator.data2.function.{Function, LocalFunctionFactory}

  private val names = Map("max" -> "Max", "min" -> "Min", "sum" -> "Sum", "product" -> "Product",
    "average" -> "Average", "median" -> "Median", "standard-deviation" -> "Standard Deviation",
    "variance" -> "Variance")

  def function(op: String, tpe: DataType): Option[Function] = {
    val base = op.stripSuffix("-merge").stripSuffix("-retain")
    names.get(base).flatMap(n => Option(new LocalFunctionFactory().getFunction(tpe, n)))
  }

  def run(fn: Function, values: Seq[AnyRef]): AnyRef = {
    fn.reset()
    values.foreach(v => if (v != null) fn.update(v))
    fn.getResult
  }
}

/**
 * What the transform page shows of a transform: the field it reads, the name of its kind, the
 * details of its settings and the column it writes; and the schema it gives a schema.
 */
implicit class TransformInfo(val tf: Transform) extends AnyVal {
  private def settings: List[(String, Any)] = tf match {
    case p: Product => p.productElementNames.zip(p.productIterator).toList
    case _ => Nil
  }

  def schema(s: DataSchema): DataSchema = tf.outputSchema(s)

  def field: String = settings.collectFirst {
    case ("field", Some(f)) => f.toString
    case ("field", f: String) => f
  }.getOrElse("")

  def label: String = {
    val key = tf.getClass.getSimpleName
    try java.util.ResourceBundle.getBundle("i18n.universe").getString(key)
    catch { case _: java.util.MissingResourceException => key }
  }

  def description: String = settings.collect {
    case (k, v) if k != "field" && k != "newColumn" => v
  }.flatMap {
    case None => Nil
    case Some(v: Template) => List(v.value)
    case Some(v) => List(v)
    case v: Template => List(v.value)
    case v: Iterable[?] => List(v.mkString(","))
    case v => List(v)
  }.mkString(" ")

  def destination: String = settings.collectFirst { case ("newColumn", Some(c)) => c.toString }.getOrElse(field)
}
