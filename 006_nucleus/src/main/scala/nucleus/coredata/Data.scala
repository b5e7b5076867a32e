/*
 * Defines a closed set of data types, each named by a string id, plus a field and schema model
 * built on them and the circe JSON codecs that carry that model. Types go to JSON as their id
 * alone. They come back through fromId, so an unrecognised id becomes Unknown instead of a
 * decoding error. fromBsonName maps BSON type names onto the same set. Schema decoding runs the
 * field decoder over the "fields" list, and each field in turn uses the type and properties
 * decoders.
 */
package nucleus.coredata

import io.circe._

object Data {
  sealed trait Type { def id: String }

  case object StringType                       extends Type { val id: String = "String"       }
  case object BooleanType                      extends Type { val id: String = "Boolean"      }
  case object Int32Type                        extends Type { val id: String = "Int32"        }
  case object Int64Type                        extends Type { val id: String = "Int64"        }
  case object DoubleType                       extends Type { val id: String = "Double"       }
  case object DecimalType                      extends Type { val id: String = "Decimal"      }
  case object IsoLocalDateType                 extends Type { val id: String = "IsoLocalDate" }
  case object IsoLocalTimeType                 extends Type { val id: String = "IsoLocalTime" }
  case object TimestampType                    extends Type { val id: String = "Timestamp"    }
  case object DocumentType                     extends Type { val id: String = "Document"     }
  case object ArrayType                        extends Type { val id: String = "Array"        }
  case object BinaryType                       extends Type { val id: String = "Binary"       }
  case object IdType                           extends Type { val id: String = "Id"           }
  case object Unknown                          extends Type { val id: String = "Unknown"      }

  /**
   * IdValueMap is built from this list, so a Type left out of it would resolve to Unknown by id.
   */
  val All: List[Type] = List(
    StringType, BooleanType, Int32Type, Int64Type, DoubleType, DecimalType, IsoLocalDateType, IsoLocalTimeType, TimestampType, DocumentType, ArrayType, BinaryType, IdType, Unknown
  )

  // Unrecognised ids resolve to Unknown
  val IdValueMap: Map[String, Type] =
    All.map(v => v.id -> v).toMap.withDefaultValue(Unknown)

  /**
   * Lookup is exact and case-sensitive: "Int64" gives Int64Type, but "int64" falls through the map
   * default to Unknown.
   */
  def fromId(id: String): Type =
    IdValueMap(id)

  /**
   * Only the four number types count; TimestampType is not numeric here, even though TypeFolder
   * hands it over as a Long.
   */
  def isNumeric(dataType: Type): Boolean =
    dataType match {
      case Int32Type => true
      case Int64Type => true
      case DoubleType => true
      case DecimalType => true
      case _ => false
    }

  /**
   * Supplies one conversion per type for turning a raw Scala value into X; dates and times come as
   * strings, timestamps as Long, and Unknown takes no value at all.
   */
  trait TypeFolder[X] {
    def fromString: String => X
    def fromBoolean: Boolean => X
    def fromInt32: Int => X
    def fromInt64: Long => X
    def fromDouble: Double => X
    def fromDecimal: BigDecimal => X
    def fromIsoDate: String => X
    def fromIsoTime: String => X
    def fromTimestamp: Long => X
    def fromDocument: Map[String, Any] => X
    def fromArray: Array[Any] => X
    def fromId: String => X
    def fromUnknown: () => X
  }

  /**
   * Names are matched exactly, so "string" gives Unknown; both "DECIMAL128" and "DECIMAL" map to
   * DecimalType, and no name here yields IsoLocalDateType or IsoLocalTimeType.
   */
  def fromBsonName(name: String): Type =
    name match {
      case "STRING"     => StringType
      case "BOOLEAN"    => BooleanType
      case "INT32"      => Int32Type
      case "INT64"      => Int64Type
      case "DOUBLE"     => DoubleType
      case "DECIMAL128" => DecimalType
      case "DECIMAL"    => DecimalType
      case "DATE_TIME"  => TimestampType
      case "DOCUMENT"   => DocumentType
      case "ARRAY"      => ArrayType
      case "BINARY"     => BinaryType
      case "OBJECT_ID"  => IdType
      case _            => Unknown
    }

  final case class FieldProperties(
    choices: Option[Choices] = None,
    hidden: Option[Boolean] = None
  )

  /**
   * Every factory in Field uses this one value, so fields made through them carry neither choices
   * nor a hidden flag.
   */
  val EmptyFieldProperties =
    FieldProperties(None, None)

  final case class Field(
    name: String,
    dataType: Type,
    properties: FieldProperties
  )

  object Field {
    def string(name: String): Field = Field(name, StringType, EmptyFieldProperties)
    def boolean(name: String): Field = Field(name, BooleanType, EmptyFieldProperties)
    def int32(name: String): Field = Field(name, Int32Type, EmptyFieldProperties)
    def int64(name: String): Field = Field(name, Int64Type, EmptyFieldProperties)
    def double(name: String): Field = Field(name, DoubleType, EmptyFieldProperties)
    def decimal(name: String): Field = Field(name, DecimalType, EmptyFieldProperties)
    def date(name: String): Field = Field(name, IsoLocalDateType, EmptyFieldProperties)
    def time(name: String): Field = Field(name, IsoLocalTimeType, EmptyFieldProperties)
    def timestamp(name: String): Field = Field(name, TimestampType, EmptyFieldProperties)
    def document(name: String): Field = Field(name, DocumentType, EmptyFieldProperties)
    def array(name: String): Field = Field(name, ArrayType, EmptyFieldProperties)
    def binary(name: String): Field = Field(name, BinaryType, EmptyFieldProperties)
    def id(name: String): Field = Field(name, IdType, EmptyFieldProperties)
  }

  final case class Schema(
    fields: List[Field]
  )
  final case class Choices(
    values: List[Json]
  )
  final case class Record(
    values: Map[String, Json]
  )

  implicit val encodeType: Encoder[Type] =
    (a: Type) => Json.fromString(a.id)

  implicit val decodeType: Decoder[Type] =
    (c: HCursor) => c.as[String].map(fromId)

  implicit val encodeChoices: Encoder[Choices] =
    (a: Choices) => Json.obj(
      "values" -> Json.fromValues(a.values),
    )

  implicit val decodeChoices: Decoder[Choices] =
    (c: HCursor) =>
      for {
        values <- c.downField("values").as[List[Json]]
      } yield Choices(values)

  /**
   * An absent option is written as an explicit JSON null, not left out; on decoding, a null
   * "choices" fails as Choices and turns back into None, so the value round-trips.
   */
  implicit val encodeFieldProperties: Encoder[FieldProperties] =
    (a: FieldProperties) => Json.obj(
      "choices" -> a.choices.map(encodeChoices.apply).getOrElse(Json.Null),
      "hidden" -> a.hidden.map(Json.fromBoolean).getOrElse(Json.Null),
    )

  // Missing or malformed properties decode as None rather than failing
  implicit val decodeFieldProperties: Decoder[FieldProperties] =
    (c: HCursor) =>
      // Each step is wrapped in Right, so this comprehension cannot short-circuit; for example
      // {"hidden": "yes"} gives hidden = None instead of an error.
      for {
        choices <- Right(c.downField("choices").as[Choices].toOption)
        hidden  <- Right(c.downField("hidden").as[Boolean].toOption)
      } yield FieldProperties(choices, hidden)

  implicit val encodeField: Encoder[Field] =
    (a: Field) => Json.obj(
      "name"                -> Json.fromString(a.name),
      "dataType"            -> encodeType(a.dataType),
      "properties"          -> encodeFieldProperties(a.properties),
    )

  /**
   * Decoding stops at the first missing or ill-typed key; any string is accepted for dataType
   * because decodeType resolves it through fromId.
   */
  implicit val decodeField: Decoder[Field] =
    (c: HCursor) =>
      for {
        name       <- c.downField("name").as[String]
        dataType   <- c.downField("dataType").as[Type]
        properties <- c.downField("properties").as[FieldProperties]
      } yield Field(name, dataType, properties)

  /**
   * The fields are written as a JSON array in list order, and decodeSchema reads them back in the
   * same order.
   */
  implicit val encodeSchema: Encoder[Schema] =
    (a: Schema) => Json.obj(
      "fields"         -> Json.fromValues(a.fields.map(encodeField.apply)),
    )

  implicit val decodeSchema: Decoder[Schema] =
    (c: HCursor) =>
      // A single field that fails to decode fails the whole schema; the list is not filtered.
      for {
        fields   <- c.downField("fields").as[List[Field]]
      } yield Schema(fields)
}
