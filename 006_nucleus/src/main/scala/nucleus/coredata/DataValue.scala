/*
 * Converts between circe JSON and a tree of BSON-style values in extended-JSON form, and orders
 * those values. apply reads JSON and turns wrapper objects such as {"$numberLong": "42"} into
 * typed values. The encoder writes each typed value back in the same wrapper form, and the decoder
 * reuses apply.
 */
package nucleus.coredata

import cats.implicits._
import io.circe._
import io.circe.syntax._

import scala.util.Try

/**
 * Representation of BSON values.
 * Deviations from BSON:
 *  - Plain JSON numbers are read as DVDouble
 */
sealed trait DataValue extends Product with Serializable

object DataValue {

  case object DVNull extends DataValue

  final case class DVBoolean(value: Boolean) extends DataValue

  final case class DVDouble(value: Double) extends DataValue

  final case class DVString(value: String) extends DataValue

  final case class DVArray(value: Vector[DataValue]) extends DataValue

  final case class DVObject(value: JsonObject) extends DataValue

  final case class DVDecimal(value: BigDecimal) extends DataValue

  final case class DVInt64(value: Long) extends DataValue

  final case class DVInt32(value: Int) extends DataValue

  final case class DVTimestamp(value: Long) extends DataValue

  /**
   * Returns None instead of throwing when the string is not a valid decimal, so apply can fall
   * through to the next wrapper key.
   */
  def dvDecimal(s: String): Option[DVDecimal] =
    Try(DVDecimal(BigDecimal(s))).toOption

  def dvDouble(s: String): Option[DVDouble] =
    s.toDoubleOption.map(DVDouble)

  def dvInt64(s: String): Option[DVInt64] =
    s.toLongOption.map(DVInt64)

  def dvInt32(s: String): Option[DVInt32] =
    s.toIntOption.map(DVInt32)

  /**
   * Expects the inner object of a $date wrapper: {"$numberLong": "1000"} gives DVTimestamp(1000),
   * and any other shape gives None.
   */
  def dvTimestamp(obj: JsonObject): Option[DVTimestamp] =
    obj("$numberLong").flatMap(_.asString).flatMap(dvInt64).map(v => DVTimestamp(v.value))

  /**
   * Arrays are converted element by element. An object that matches no wrapper is kept as a raw
   * JsonObject, so its fields stay unconverted JSON.
   */
  def apply(json: Json): DataValue =
    json.fold(
      DVNull,
      DVBoolean,
      n => DVDouble(n.toDouble),
      DVString,
      a => DVArray(a.map(DataValue(_))),
      j =>
        j("$numberDecimal").flatMap(_.asString).flatMap(dvDecimal)
          .orElse {
            // Keys are tried in this order and the first that parses wins. {"$numberLong": "4x"}
            // fails its parse, finds no later key and stays a DVObject.
            j("$numberDouble").flatMap(_.asString).flatMap(dvDouble)
          }
          .orElse {
            j("$numberLong").flatMap(_.asString).flatMap(dvInt64)
          }
          .orElse {
            j("$numberInt").flatMap(_.asString).flatMap(dvInt32)
          }
          .orElse {
            j("$date").flatMap(_.asObject).flatMap(DataValue.dvTimestamp)
          }
          .getOrElse(
            DVObject(j)
          )
    )

  implicit val encoder: Encoder[DataValue] = new Encoder[DataValue] {
    override def apply(dv: DataValue): Json = dv match {
      case DVNull => Json.Null
      case DVBoolean(v) => Json.fromBoolean(v)
      // Each numeric kind is written under the same wrapper key that apply checks, so reading the
      // output back gives the same case.
      case DVDouble(v) => Json.obj("$numberDouble" -> Json.fromString(v.toString))
      case DVString(v) => Json.fromString(v)
      case DVArray(arr) => Json.fromValues(arr.map(this.apply))
      case DVObject(fields) => fields.toJson
      case DVDecimal(v) => Json.obj("$numberDecimal" -> Json.fromString(v.toString))
      case DVInt64(v) => Json.obj("$numberLong" -> Json.fromString(v.toString))
      case DVInt32(v) => Json.obj("$numberInt" -> Json.fromString(v.toString))
      case DVTimestamp(v) => Json.obj("$date" -> Json.obj("$numberLong" -> Json.fromString(v.toString)))
    }
  }

  implicit val decoder: Decoder[DataValue] = new Decoder[DataValue] {
    override def apply(c: HCursor): Decoder.Result[DataValue] =
      // Any cursor with a focused value decodes successfully, since apply accepts every JSON
      // shape.
      c.focus.map(DataValue(_)).toRight(
        DecodingFailure(
          DecodingFailure.Reason.CustomReason("Can't focus cursor on DataValue"),
          Nil
        )
      )
  }

  implicit val dataValueOrdering: Ordering[DataValue] = Ordering.fromLessThan {
    case (DVNull, DVNull) => false
    case (DVBoolean(a), DVBoolean(b)) => a.compareTo(b) < 0
    case (DVInt32(a), DVInt32(b)) => a < b
    case (DVInt64(a), DVInt64(b)) => a < b
    case (DVDecimal(a), DVDecimal(b)) => a < b
    case (DVDouble(a), DVDouble(b)) => a < b
    case (DVTimestamp(a), DVTimestamp(b)) => a < b
    case (DVString(a), DVString(b)) => a < b
    // Different kinds compare by rank. All numeric kinds and timestamps share rank 2, so
    // DVInt32(5) and DVDouble(1.0) come out equal, as do any two arrays or two objects.
    case (a, b) => typePrecedence(a) < typePrecedence(b)
  }

  def typePrecedence(dv: DataValue): Int = dv match {
    case DVNull => 0
    case DVBoolean(_) => 1
    case DVInt32(_) => 2
    case DVInt64(_) => 2
    case DVDecimal(_) => 2
    case DVDouble(_) => 2
    case DVTimestamp(_) => 2
    case DVString(_) => 3
    case DVArray(_) => 4
    case DVObject(_) => 5
  }

}
