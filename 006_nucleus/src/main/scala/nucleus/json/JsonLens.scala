/*
 * Builds Monocle optics over circe Json and offers string-path helpers for reading and writing
 * nested fields. A JsonLens wraps an Optional that focuses some part of a document. Property
 * access and indexing compose object and array steps onto it, and a typed method such as int or
 * string ends the chain with a JsonOptics prism. The companion object splits dotted paths for
 * cursor reads and for writes that create missing intermediate objects. It also reads epoch
 * milliseconds from three $date shapes and always writes the strict {$numberLong} shape.
 */
package nucleus.json

import io.circe.*
import monocle.function.{ Index, At }
import monocle.{ Fold, Iso, Lens, Optional, Prism }

import java.time.Instant
import java.time.format.DateTimeFormatter
import scala.language.dynamics
import scala.util.Try

import JsonOptics.*

/**
 * Each step returns a new JsonLens composed onto json, so the focus is absent as soon as any step
 * misses or meets the wrong Json type.
 */
final case class JsonLens(json: Optional[Json, Json]) extends Dynamic:

  //  - We use the method invocation to know the expected type
  //  - We use function invocation with the index to access arrays
  //  - We use property access dynamic dispatch to move inside objects

  def `null`: Optional[Json, Unit]            = json.andThen(jsonNull)
  def boolean: Optional[Json, Boolean]        = json.andThen(jsonBoolean)
  def byte: Optional[Json, Byte]              = json.andThen(jsonByte)
  def short: Optional[Json, Short]            = json.andThen(jsonShort)
  def int: Optional[Json, Int]                = json.andThen(jsonInt)
  def long: Optional[Json, Long]              = json.andThen(jsonLong)
  def bigInt: Optional[Json, BigInt]          = json.andThen(jsonBigInt)
  def double: Optional[Json, Double]          = json.andThen(jsonDouble)
  def bigDecimal: Optional[Json, BigDecimal]  = json.andThen(jsonBigDecimal)
  def number: Optional[Json, JsonNumber]      = json.andThen(jsonNumber)
  def string: Optional[Json, String]          = json.andThen(jsonString)
  def arr: Optional[Json, Vector[Json]]       = json.andThen(jsonArray)
  def obj: Optional[Json, JsonObject]         = json.andThen(jsonObject)
  /**
   * Unlike selectDynamic, this exposes the field as an Option, so a missing field is seen as None
   * rather than as no focus.
   */
  def at(field: String): Fold[Json, Option[Json]] = json.andThen(jsonObject).andThen(At.at(field))
  /**
   * Index.fromAt goes through jsonObjectAt, so replacing through a field that does not exist
   * leaves the object unchanged.
   */
  def selectDynamic(field: String): JsonLens  = JsonLens(json.andThen(jsonObject).andThen(Index.index(field)))

  /**
   * Lets root.items(2) mean element 2 of the array in field items.
   */
  def applyDynamic(field: String)(index: Int) = selectDynamic(field).index(index)
  def apply(i: Int): JsonLens                 = index(i)
  /**
   * Vector indexing gives no focus when i is out of range, so a set there is a no-op.
   */
  def index(i: Int): JsonLens                 = JsonLens(json.andThen(jsonArray).andThen(Index.index[Vector[Json], Int, Json](i)))

  /**
   * A Json that the Decoder rejects gives no focus, and a set writes the Encoder's output in its
   * place.
   */
  def as[A](implicit decode: Decoder[A], encode: Encoder[A]): Optional[Json, A] = json.andThen(UnsafeOptics.parse[A])

  implicit lazy val jsonObjectAt: At[JsonObject, String, Option[Json]] = new At[JsonObject, String, Option[Json]] {
    def at(field: String): Lens[JsonObject, Option[Json]] =
      // Setting None removes the field, and Some(v) adds it or replaces its value.
      Lens[JsonObject, Option[Json]](_(field))(optVal => obj => optVal.fold(obj.remove(field))(obj.add(field, _)))
  }
  implicit lazy val jsonObjectIndex: Index[JsonObject, String, Json] = Index.fromAt

  object UnsafeOptics:
    def parse[A](implicit decode: Decoder[A], encode: Encoder[A]): Prism[Json, A] = Prism[Json, A] { json =>
      decode.decodeJson(json) match
        case Right(a) => Some(a)
        case Left(_)  => None
    }(encode.apply)
    /**
     * The focus exists only when p holds, and a set returns the given value as it is.
     */
    def select[A](p: A => Boolean): Prism[A, A] = Prism[A, A](a => if p(a) then Some(a) else None)(identity)
end JsonLens

object JsonLens:
  final val root = JsonLens(Iso.id[Json])

  /** Get the value of the field possibly nested like "tags.client.lang" */
  def get(doc: Json, field: String): Option[Json] =
    get(doc.hcursor, field.split("\\.").toList) match
      case Right(cursor) => cursor.focus
      // Left carries an array length computed by the path walk, not a node of the document.
      case Left(json)    => Some(json)
  end get

  @annotation.tailrec
  def get(bson: ACursor, field: List[String]): Either[Json, ACursor] =
    field match
      case Nil => Right(bson)
      // "length" is special only as the last segment on an array, so "tags.length" on
      // {"tags":[1,2,3]} gives 3. On anything else it is an ordinary field name.
      case "length" :: Nil => // to support querying array size
        bson.focus.flatMap(_.asArray) match
          case Some(arr) => Left(Json.fromInt(arr.length))
          case None      => Right(bson.downField("length"))
      case head :: tail => get(bson.downField(head), tail)

  def getString(doc: Json, field: String): Option[String]   = get(doc, field).flatMap(_.asString)
  def getInt(doc: Json, field: String): Option[Int]         = get(doc, field).flatMap(_.asNumber.flatMap(_.toInt))
  def getLong(doc: Json, field: String): Option[Long]       = get(doc, field).flatMap(_.asNumber.flatMap(_.toLong))
  def getDouble(doc: Json, field: String): Option[Double]   = get(doc, field).flatMap(_.asNumber.map(_.toDouble))
  def getBoolean(doc: Json, field: String): Option[Boolean] = get(doc, field).flatMap(_.asBoolean)

  /** Put a value at a possibly nested field, creating intermediate objects in the path if necessary */
  def put(doc: Json, field: String, value: Json): Json =
    // A blank path returns doc unchanged, and segments are trimmed with empty ones dropped, so
    // "a..b" acts as "a.b".
    if field.trim.isEmpty then doc
    else put(doc, field.split("\\.").map(_.trim).filter(_.nonEmpty).toList, value)

  def put(doc: Json, field: List[String], value: Json): Json =
    field match
      case Nil                              => doc
      case head :: _ if head.trim.isEmpty   => doc
      // mapObject leaves doc unchanged when it is not an object.
      case head :: Nil                      => doc.mapObject((head -> value) +: _)
      case head :: tail =>
        doc.mapObject { obj =>
          // A missing child becomes an empty object, so put({}, "a.b", 1) gives {"a":{"b":1}},
          // while a non-object child stays unchanged.
          val child = doc.hcursor.downField(head).focus.getOrElse(Json.obj())
          (head -> put(child, tail, value)) +: obj
        }

  // ----- Date Time Handling ------

  val ISO = DateTimeFormatter.ISO_OFFSET_DATE_TIME

  // Reading tries the legacy {$date: long} short format first, then {$date: {$numberLong: String}}, then {$date: ISODate}.
  // Writing always produces the {$date: {$numberLong: String}} format.

  /** {{{{$date: long}}}} */
  private def simpleDateTime(obj: JsonObject): Option[Long] =
    for
      date     <- obj("$date")
      numValue <- date.asNumber.flatMap(_.toLong)
    yield numValue

  /** {{{{$date: {$numberLong: String}}}}} */
  private def strictDateTime(obj: JsonObject): Option[Long] =
    for
      date     <- obj("$date")
      holder   <- date.asObject
      number   <- holder("$numberLong")
      numStr   <- number.asString
      numValue <- Try(numStr.toLong).toOption
    yield numValue

  /** {{{{$date: String}}}} */
  private def relaxedDateTime(obj: JsonObject): Option[Long] =
    for
      date     <- obj("$date")
      iso      <- date.asString
      // An unparsable or offset-less string gives None instead of throwing.
      numValue <- Try(Instant.from(ISO.parse(iso)).toEpochMilli).toOption
    yield numValue

  lazy val DateTimeLongExtractor = Optional[JsonObject, Long] { (obj: JsonObject) =>
    // Shapes are tried in order simple, strict, relaxed, and the first match wins.
    simpleDateTime(obj).orElse(strictDateTime(obj).orElse(relaxedDateTime(obj)))
  } { (n: Long) => (o: JsonObject) =>
    JsonObject("$date" -> Json.obj("$numberLong" -> Json.fromString(n.toString)))
  }

  /**
   * Builds the same strict shape that DateTimeLongExtractor writes.
   */
  def buildStrictDateTime(ts: Long): Json = Json.obj("$date" -> Json.obj("$numberLong" -> Json.fromString(ts.toString)))

  /** Reference to the field "lastModified". Supports all 3 date time formats. */
  lazy val LastModified = root.lastModified.obj.andThen(DateTimeLongExtractor)
end JsonLens
