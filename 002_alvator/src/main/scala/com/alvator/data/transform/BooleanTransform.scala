/*
 * Holds two transforms. BooleanTransform runs through FieldTransform: compute is called once per
 * record, and because Retain and Discard are filter ops, FieldTransform.apply keeps only the
 * records whose answer is TRUE. CompareTransform implements Transform directly with its own apply,
 * because its previous- and next- ops read neighbouring records; its op string is split into a
 * position prefix and one of six tests.
 */
package com.alvator.data.transform

import com.alvator.data.{FieldTransform, RichSchema}
import com.alvator.data2.{DataSchema, DataType}
import nucleus.param.Template

/**
 * Ops on a boolean field. And/Or combine it with the other boolean fields named (comma separated)
 * in param1; Retain keeps and Discard drops the records where it is true.
 */
case class BooleanTransform(override val field: String, override val op: String, override val param1: Option[Template],
                            override val param2: Option[Template], override val newColumn: Option[String])
  extends FieldTransform(field, op, param1, param2, newColumn) {
  import BooleanTransform.Op._
  import RichSchema._

  def typeName: String = BooleanTransform.TypeName
  def inputType: DataType = DataType.BOOLEAN

  /**
   * For these ops, outputSchema returns the schema unchanged, and no column is appended even when
   * newColumn is set.
   */
  override def filterOps: Set[String] = Set(Retain, Discard)

  /**
   * An op not listed gives None, which makes canWorkWith false, so apply rejects it before compute
   * runs.
   */
  def resultType(o: String): Option[DataType] = o match {
    case ToString | ToEither => Some(DataType.STRING)
    case ToInteger => Some(DataType.LONG)
    case And | Or | Not | Retain | Discard => Some(DataType.BOOLEAN)
    case _ => None
  }

  /**
   * Turns param1 into column indexes: "paid, shipped," gives the indexes of paid and shipped, and
   * the blank after the trailing comma is dropped. A missing or non-BOOLEAN name throws. The list
   * is parsed again for every record.
   */
  private def others(schema: DataSchema, params: Map[String, String]): Seq[Int] =
    arg(param1, params, "field list").split(",").map(_.trim).filter(_.nonEmpty).toSeq.map { n =>
      val i = schema.indexOf(n)
      if (i < 0 || schema.getColumnType(i) != DataType.BOOLEAN)
        throw new IllegalArgumentException(s"$typeName $op: $n is not a boolean field")
      i
    }

  def compute(value: AnyRef, row: Array[AnyRef], schema: DataSchema, params: Map[String, String]): AnyRef = {
    val b = value.asInstanceOf[java.lang.Boolean]
    def bool(x: Boolean) = java.lang.Boolean.valueOf(x)
    op match {
      // These two cases come before the null check, and null is not TRUE, so Retain drops a record
      // with a null value and Discard keeps it. Every other op returns null for a null value,
      // except And and Or.
      case Retain => bool(b == java.lang.Boolean.TRUE)
      case Discard => bool(b != java.lang.Boolean.TRUE)
      case _ if b == null && op != And && op != Or => null
      case ToString => b.toString
      // param1 is the text for true and param2 the text for false; each is filled from params, and
      // a missing template throws.
      case ToEither => if (b) arg(param1, params, "true text") else arg(param2, params, "false text")
      case ToInteger => java.lang.Long.valueOf(if (b) 1L else 0L)
      case Not => bool(!b)
      // Reads the listed fields from the same record; a null anywhere makes And false and never
      // makes Or true.
      case And => bool((b +: others(schema, params).map(row)).forall(_ == java.lang.Boolean.TRUE))
      case Or => bool((b +: others(schema, params).map(row)).exists(_ == java.lang.Boolean.TRUE))
      case _ => throw new IllegalArgumentException(s"Unknown op: $op")
    }
  }
}

object BooleanTransform {
  val TypeName = "boolean"
  object Op {
    val ToString = "to-string"
    val ToEither = "to-either"
    val ToInteger = "to-integer"
    val And = "and"
    val Or = "or"
    val Not = "not"
    val Retain = "retain"
    val Discard = "discard"
  }
}

/**
 * Compares a field with param1 (Equal ... NotLessThan), or with the same field of the previous or
 * next record; the answer goes into a boolean column. The first record has no previous and the
 * last no next: they get null.
 */
case class CompareTransform(field: String, op: String, param1: Template, newColumn: Option[String]) extends com.alvator.data.Transform {
  import CompareTransform.Op._
  import RichSchema._

  def typeName: String = CompareTransform.TypeName

  private val tests: Map[String, Int => Boolean] = Map(
    "equal" -> (_ == 0), "more-than" -> (_ > 0), "less-than" -> (_ < 0),
    "not-equal" -> (_ != 0), "not-more-than" -> (_ <= 0), "not-less-than" -> (_ >= 0))

  /**
   * Splits op into a prefix and a test: "previous-less-than" gives ("previous-", "less-than") and
   * "equal" gives ("", "equal"). Only the first matching prefix is kept, so "previous-foo" gives
   * None instead of falling back to the empty prefix.
   */
  private def split: Option[(String, String)] =
    Seq("previous-", "next-", "").find(op.startsWith).map(p => (p, op.stripPrefix(p))).filter(x => tests.contains(x._2))

  def canWorkWith(schema: DataSchema): Boolean =
    schema.indexOf(field) >= 0 && split.isDefined && newColumn.forall(n => n.nonEmpty && schema.indexOf(n) < 0)

  def outputSchema(schema: DataSchema): DataSchema = {
    val items = schema.items
    newColumn match {
      case Some(n) => RichSchema.build(items :+ com.alvator.data.SchemaItem(n, DataType.BOOLEAN), schema)
      case None => RichSchema.build(items.map(si => if (si.name == field) si.copy(dataType = DataType.BOOLEAN) else si), schema)
    }
  }

  /**
   * Gives the sign of a against b, or None if either is null. Two Numbers are compared as
   * BigDecimals built from their strings, so Long 2 equals Double 2.0. Other Comparables use their
   * own compareTo, and anything else is compared by string.
   */
  private def cmp(a: AnyRef, b: AnyRef): Option[Int] = (a, b) match {
    case (null, _) | (_, null) => None
    case (x: Number, y: Number) => Some(new java.math.BigDecimal(x.toString).compareTo(new java.math.BigDecimal(y.toString)))
    case (x: Comparable[?], y) => Some(x.asInstanceOf[Comparable[AnyRef]].compareTo(y))
    case _ => Some(a.toString.compareTo(b.toString))
  }

  def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = {
    if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with field $field")
    val idx = schema.indexOf(field)
    val (where, test) = split.get
    val in = rows.toIndexedSeq
    // Lazy, so previous- and next- ops never touch param1. The value is parsed once, as the
    // field's type, only when a record first needs it; a parse failure becomes
    // IllegalArgumentException.
    lazy val constant: AnyRef = {
      val s = param1.substitute(params)
      try schema.parse(schema.getColumnType(idx), s)
      catch { case e: Exception => throw new IllegalArgumentException(s"$typeName $op: bad value $s", e) }
    }
    in.indices.map { i =>
      val other: Option[AnyRef] = where match {
        case "previous-" => if (i > 0) Some(in(i - 1)(idx)) else None
        case "next-" => if (i < in.size - 1) Some(in(i + 1)(idx)) else None
        case _ => Some(constant)
      }
      // For example, field 5 against constant 3 with more-than gives a positive sign, so TRUE. A
      // missing neighbour or a null on either side gives null.
      val ans: AnyRef = other.flatMap(o => cmp(in(i)(idx), o)).map(c => java.lang.Boolean.valueOf(tests(test)(c))).orNull
      newColumn match {
        case Some(_) => in(i) :+ ans
        case None => val c = in(i).clone(); c(idx) = ans; c
      }
    }
  }
}

object CompareTransform {
  val TypeName = "compare"
  object Op {
    val Equal = "equal"
    val MoreThan = "more-than"
    val LessThan = "less-than"
    val NotEqual = "not-equal"
    val NotMoreThan = "not-more-than"
    val NotLessThan = "not-less-than"
    val PreviousEqual = "previous-equal"
    val PreviousMoreThan = "previous-more-than"
    val PreviousLessThan = "previous-less-than"
    val PreviousNotEqual = "previous-not-equal"
    val PreviousNotMoreThan = "previous-not-more-than"
    val PreviousNotLessThan = "previous-not-less-than"
    val NextEqual = "next-equal"
    val NextMoreThan = "next-more-than"
    val NextLessThan = "next-less-than"
    val NextNotEqual = "next-not-equal"
    val NextNotMoreThan = "next-not-more-than"
    val NextNotLessThan = "next-not-less-than"
  }
}
