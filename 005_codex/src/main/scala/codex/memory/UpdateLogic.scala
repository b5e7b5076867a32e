/*
 * Applies a CodexUpdate to a Document by matching each case onto BsonETL get, put and remove
 * calls. Combine is applied as a left fold. The array operators share updateArray, which reads the
 * field as a vector, reshapes it with a function and writes it back. Pull and AddToSet compare
 * elements through same, and Inc picks the result's numeric type from both operands.
 */
package codex.memory

import codex.{BsonETL, CodexUpdate, CodexValue, Ordering}
import codex.CodexUpdate._
import org.bson._
import org.bson.types.Decimal128
import org.mongodb.scala.bson.collection.immutable.Document

import scala.jdk.CollectionConverters._

/**
 * Applies a CodexUpdate to an in-memory record the way MongoDB applies the same update operators.
 */
class UpdateLogic(codexUpdate: CodexUpdate) {

  def update(doc: Document): Document = UpdateLogic.apply(doc, codexUpdate)
}

object UpdateLogic {

  def apply(doc: Document, u: CodexUpdate): Document = u match {
    // Left fold, so later parts see earlier ones: Combine(Seq(Set("a", 1), Inc("a", 2))) first
    // sets a to 1 and then raises it to 3.
    case Combine(updates)      => updates.foldLeft(doc)(apply)
    case Set(key, value)       => BsonETL.put(doc, key, value)
    case Unset(key)            => BsonETL.remove(doc, key)
    case Inc(key, amount)      => BsonETL.put(doc, key, inc(BsonETL.get(doc, key), amount))
    case Rename(from, to)      =>
      // A missing source leaves the document unchanged instead of creating the target; because
      // remove runs before put, renaming a field to itself keeps its value.
      BsonETL.get(doc, from).map(v => BsonETL.put(BsonETL.remove(doc, from), to, v)).getOrElse(doc)
    case Pull(key, value)      => updateArray(doc, key)(_.filterNot(same(_, value)))
    case Push(key, value)      => updateArray(doc, key)(_ :+ value)
    case PushEach(key, options, values) => updateArray(doc, key)(pushEach(_, options, values))
    case AddToSet(key, value)  => updateArray(doc, key)(addToSet(_, Seq(value)))
    case AddEachToSet(key, values) => updateArray(doc, key)(addToSet(_, values))
    // Reads the JVM wall clock at the moment of the call, so two such updates in one Combine can
    // store different times.
    case CurrentTimestamp(key) => BsonETL.put(doc, key, new BsonDateTime(System.currentTimeMillis()))
  }

  private def updateArray(doc: Document, key: String)(fn: Vector[BsonValue] => Vector[BsonValue]): Document = {
    // A missing field counts as an empty array, so Push on a new key creates a one-element array;
    // an existing non-array value throws instead of being replaced.
    val current = BsonETL.get(doc, key) match {
      case Some(arr: BsonArray) => arr.getValues.asScala.toVector
      case Some(other)          => throw new IllegalArgumentException(s"Field $key is not an array: $other")
      case None                 => Vector.empty
    }
    BsonETL.put(doc, key, new BsonArray(fn(current).asJava))
  }

  private def same(a: CodexValue, b: CodexValue): Boolean =
    // When asDoubles gives a pair, the numbers compare by value, so Int32 1 and Double 1.0 are the
    // same; otherwise plain equality decides.
    Ordering.asDoubles(a, b).map((x, y) => x == y).getOrElse(a == b)

  private def addToSet(arr: Vector[BsonValue], values: Seq[CodexValue]): Vector[BsonValue] =
    // Each value is checked against the accumulator, which already holds the earlier new values,
    // so duplicates among them are dropped too: adding [2, 2] to [1] gives [1, 2].
    values.foldLeft(arr)((acc, v) => if (acc.exists(same(_, v))) acc else acc :+ v)

  // A negative position counts from the end; a slice keeps the first n (or with -n the last n)
  private def pushEach(arr: Vector[BsonValue], options: PushOptions, values: Seq[CodexValue]): Vector[BsonValue] = {
    val inserted = options.position match {
      case Some(p) =>
        // Out-of-range positions are clamped: on [a, b, c], position -1 inserts before c, -10
        // inserts at the front and 10 at the end.
        val at = if (p < 0) math.max(arr.length + p, 0) else math.min(p, arr.length)
        arr.patch(at, values, 0)
      case None => arr ++ values
    }
    options.slice match {
      // The slice applies after insertion: pushing x at position 0 onto [a, b] with slice -2 gives
      // [x, a, b] and then [a, b]; a slice of 0 empties the array.
      case Some(n) if n >= 0 => inserted.take(n)
      case Some(n)           => inserted.takeRight(-n)
      case None              => inserted
    }
  }

  private def inc(current: Option[CodexValue], amount: Number): BsonValue = {
    // The amount's Java type fixes its BSON type: Integer becomes Int32, Long Int64, BigDecimal
    // Decimal128, and any other Number, such as Short or Float, a double.
    val by: BsonValue = amount match {
      case i: java.lang.Integer    => new BsonInt32(i)
      case l: java.lang.Long       => new BsonInt64(l)
      case b: java.math.BigDecimal => new BsonDecimal128(new Decimal128(b))
      case n                       => new BsonDouble(n.doubleValue)
    }
    current match {
      case None => by
      case Some(cur) if !cur.isNumber && !cur.isDecimal128 =>
        throw new IllegalArgumentException(s"Cannot increment a non-numeric value: $cur")
      case Some(cur) =>
        (cur, by) match {
          case (a: BsonDecimal128, b) => decimal(a.decimal128Value.bigDecimalValue.add(toBig(b)))
          case (a, b: BsonDecimal128) => decimal(toBig(a).add(b.decimal128Value.bigDecimalValue))
          case (a: BsonDouble, b)     => new BsonDouble(a.doubleValue + b.asNumber.doubleValue)
          case (a, b: BsonDouble)     => new BsonDouble(a.asNumber.doubleValue + b.doubleValue)
          case (a: BsonInt32, b: BsonInt32) =>
            val sum = a.longValue + b.longValue
            if (sum.isValidInt) new BsonInt32(sum.toInt) else new BsonInt64(sum)
          // Any remaining integer pair, such as Int32 plus Int64, is summed as longs into an
          // Int64.
          case (a, b) => new BsonInt64(a.asNumber.longValue + b.asNumber.longValue)
        }
    }
  }

  private def toBig(v: BsonValue): java.math.BigDecimal = v match {
    case d: BsonDecimal128 => d.decimal128Value.bigDecimalValue
    // valueOf goes through the double's shortest decimal string, so 0.1 becomes exactly 0.1 rather
    // than its binary expansion.
    case d: BsonDouble     => java.math.BigDecimal.valueOf(d.doubleValue)
    case n                 => java.math.BigDecimal.valueOf(n.asNumber.longValue)
  }

  private def decimal(b: java.math.BigDecimal): BsonValue = new BsonDecimal128(new Decimal128(b))
}
