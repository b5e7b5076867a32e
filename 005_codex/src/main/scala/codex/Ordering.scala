/*
 * Orders BSON values as a sort would: each value first gets a type rank from getOrdering, lower
 * ranks sort first, and only values of equal rank are compared by content. Numeric types share one
 * rank and compare as doubles, while other types use string, JSON, size, byte or built-in
 * comparisons.
 */
package codex

import org.bson._

object Ordering extends Ordering[CodexValue] {

  /**
   * Descending swaps the arguments, which reverses every result of compare.
   */
  def Ascending:  Ordering[CodexValue] = (x, y) => compare(x, y)
  def Descending: Ordering[CodexValue] = (x, y) => compare(y, x)

  def compare(x: CodexValue, y: CodexValue): Int = {
    val tx = getOrdering(x)
    val ty = getOrdering(y)
    if (tx < ty) {
      -1
    } else if (tx > ty) {
      1
    } else {
      // Equal rank 3 means both values are numeric, so they take the Some branch; e.g. Int32 2 and
      // Double 2.5 become 2.0 vs 2.5, giving -1.
      asDoubles(x, y) match {
        case Some((xNum, yNum)) =>
          xNum.compareTo(yNum)

        case None =>
          x.getBsonType match {
            case BsonType.NULL =>
              0
            case BsonType.STRING =>
              x.asString.compareTo(y.asString)
            case BsonType.DOCUMENT =>
              x.asDocument.toJson.compareTo(y.asDocument.toJson)
            case BsonType.ARRAY =>
              // Arrays are ordered by length only, so [9] and [1] compare as equal.
              x.asArray.size.compareTo(y.asArray.size)
            case BsonType.BINARY =>
              compare(x.asBinary.getData, y.asBinary.getData)
            case BsonType.OBJECT_ID =>
              x.asObjectId.compareTo(y.asObjectId)
            case BsonType.BOOLEAN =>
              x.asBoolean.compareTo(y.asBoolean)
            case BsonType.DATE_TIME =>
              x.asDateTime.compareTo(y.asDateTime)
            // Every type ranked 99 lands here, so two different such types are ordered by their
            // JSON text.
            case _ =>
              // (REGULAR_EXPRESSION, JAVASCRIPT, SYMBOL, JAVASCRIPT_WITH_SCOPE, TIMESTAMP,
              // UNDEFINED, DB_POINTER, MIN_KEY, MAX_KEY)
              new BsonDocument("value", x).toJson.compareTo(new BsonDocument("value", y).toJson)
          }
      }
    }
  }

  def asDouble(b: CodexValue): Option[Double] =
    b match {
      case i: BsonInt32   => Some(i.doubleValue)
      case i: BsonInt64   => Some(i.doubleValue)
      case i: BsonDouble  => Some(i.doubleValue)
      case i: BsonDecimal128 => Some(i.doubleValue)
      case _              => None
    }

  def asDoubles(a: CodexValue, b: CodexValue): Option[(Double, Double)] =
    for {
      aNum <- asDouble(a)
      bNum <- asDouble(b)
    } yield (aNum, bNum)

  def getOrdering(v: CodexValue): Int =
    v.getBsonType match {
      case BsonType.NULL                        => 2
      case BsonType.DOUBLE                      => 3
      case BsonType.INT32                       => 3
      case BsonType.INT64                       => 3
      case BsonType.DECIMAL128                  => 3
      case BsonType.STRING                      => 4
      case BsonType.DOCUMENT                    => 5
      case BsonType.ARRAY                       => 6
      case BsonType.BINARY                      => 7
      case BsonType.OBJECT_ID                   => 8
      case BsonType.BOOLEAN                     => 9
      case BsonType.DATE_TIME                   => 10
      case _                                    => 99
    }

  /**
   * Bytes compare as signed values, so 0xFF (-1) sorts before 0x01; with no differing byte the
   * shorter array sorts first, e.g. [1,2] before [1,2,3].
   */
  def compare(x: Array[Byte], y: Array[Byte]): Int = {
    val len = x.length.min(y.length)
    val opt = (0 until len).find(k => x(k) != y(k))
    opt match {
      case Some(k) => x(k) - y(k)
      case None    => x.length - y.length
    }
  }

}
