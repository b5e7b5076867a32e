/*
 * Connects the DSBridge interface to a remote dataset service over HTTP. It lists dataset names,
 * fetches a schema whose type names toSchemaItem maps onto DataType, and posts parameters to a
 * records endpoint whose newline-separated JSON body becomes DataRecords. Each record is filled by
 * looking up the schema's columns by name, in schema order, and asType converts each value from
 * its extended JSON wrapper. Failed requests and unparseable bodies are logged and give empty
 * results instead of exceptions.
 */
package com.alvator.guiapi.ambience

import java.math.BigDecimal
import java.time._
import java.time.format.DateTimeFormatter
import java.util.{Base64, Date}

import com.alvator.arch.{GUIClientRequest, LoggingHelper2}
import com.alvator.data2.{DataRecord, DataSchema, DataType, SchemaItem}

import nucleus.Path
import org.owasp.encoder.Encode
import io.circe.Json
import io.circe.JsonObject
import io.circe.parser._
import io.circe.generic.auto._
import ambience.api.DSBridge

import scala.jdk.CollectionConverters._
import scala.util.Try

class AmbienceDSBridge(adapter: AmbienceAdapter) extends DSBridge with LoggingHelper2 {
  import AmbienceDSBridge._

  /**
   * The three endpoint URLs are built once, at construction, from the adapter's server, so
   * adapter.userInfo must already be set when the bridge is created.
   */
  private val datasetsList = RemoteLogin.buildUrl(adapter.userInfo.server, Path("/datasets/list"))
  private val datasetsSchema = RemoteLogin.buildUrl(adapter.userInfo.server, Path("/datasets/schema"))
  private val datasetsRecords = RemoteLogin.buildUrl(adapter.userInfo.server, Path("/datasets/records-strict"))

  override def datasetNames: List[String] = {
    log.info(s"loading datasetNames")
    // A non-200 status and an undecodable body both return Nil, the same value as a server with no
    // datasets.
    val response = GUIClientRequest.get(datasetsList, Map.empty, adapter.headers.toMap)
    if (response.statusCode == 200) {
      decode[List[String]](response.bodyUtf8) match {
        case Right(names) => names
        case Left(err) =>
          log.error(s"Can't parse datasetNames: $err")
          Nil
      }
    } else {
      log.error(s"datasetNames response ${response.statusCode}: ${response.bodyUtf8}")
      Nil
    }
  }

  /**
   * Parses dates written as four-digit year, month and day separated by hyphens; asDate uses it.
   */
  val DateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

  override def getRecords(dataset: String, schema: DataSchema, inParamsOrEmpty: String): Iterator[DataRecord] = {
    log.info(s"getting records from $dataset (${schema.getColumnCount} columns)")
    // The dataset name is URI-encoded because it becomes a path segment, so a slash or space in it
    // cannot change the target URL.
    val safe = Encode.forUriComponent(dataset)
    // Blank parameters become an empty JSON object, and unparseable parameters also fall back to
    // an empty object rather than failing the request.
    val inParams = if (inParamsOrEmpty.trim.isEmpty) "{}" else inParamsOrEmpty
    val json = parse(inParams) match {
      case Right(json) => json
      case Left(value) =>
        log.info(s"Invalid inParams $inParams: $value")
        Json.obj()
    }

    val response = GUIClientRequest.postJson(s"$datasetsRecords/$safe", json, adapter.headers.toMap)
    val schemaColumns = buildSchemaColumns(schema)
    if (response.statusCode == 200) {
      // The iterator is lazy, so each line is parsed only when it is consumed. Blank lines,
      // unparseable lines and lines that are not JSON objects give None and are dropped by
      // flatMap.
      response.bodyUtf8.linesIterator.flatMap(toOptRecord(schema, schemaColumns))
    } else {
      log.error(s"getRecords error dataset=$dataset status=${response.statusCode}: ${response.bodyUtf8}")
      Iterator.empty
    }
  }

  def buildSchemaColumns(schema: DataSchema): List[SchemaColumn] =
    schema.getColumns.asScala.map(col => SchemaColumn(col.name, col.`type`)).toList

  override def schema(dataset: String): Option[DataSchema] = {
    log.info(s"loading $dataset schema")
    val safe = Encode.forUriComponent(dataset)
    // Here the encoded name is sent as a query parameter, not as a path segment.
    val response = GUIClientRequest.get(s"$datasetsSchema?dataset=$safe", Map.empty, adapter.headers.toMap)
    if (response.statusCode == 200) {
      val s = response.bodyUtf8
      decode[List[SchemaField]](s) match {
        case Right(fields) =>
          // The order of fields in the response sets the column order of the DataSchema.
          val columns = fields.map(toSchemaItem).toArray
          log.info(s"$dataset has ${columns.length} columns")
          Some(new DataSchema(true, columns))
        case Left(err) =>
          log.error(s"Can't parse dataset schema: $err")
          None
      }
    } else {
      log.error(s"datasetSchema response ${response.statusCode}: ${response.bodyUtf8}")
      None
    }
  }

  /**
   * Curried so getRecords can partially apply it and pass the result straight to flatMap over
   * lines.
   */
  def toOptRecord(schema: DataSchema, schemaColumns: List[SchemaColumn])(jsonLine: String): Option[DataRecord] =
    if (jsonLine.nonEmpty) {
      parse(jsonLine) match {
        case Right(json) => toRecord(schema, schemaColumns, json)
        case Left(value) =>
          log.error(s"Can't parse line: $jsonLine: $value")
          None
      }
    } else {
      None
    }

  def toRecord(schema: DataSchema, schemaColumns: List[SchemaColumn], json: Json): Option[DataRecord] =
    // A JSON value that is not an object gives None. Missing fields and failed conversions leave
    // null, so the array length always equals the column count, and fields not in the schema are
    // ignored.
    json.asObject.map { obj =>
      new DataRecord(schema, schemaColumns.map { col =>
        obj(col.name).map(asType(col.dataType)).orNull
      }.toArray)
    }

  // Numbers, binaries and timestamps arrive wrapped in extended JSON objects such as {"$numberLong": "..."}
  def asType(dataType: DataType)(json: Json): AnyRef =
    // For example, LONG with {"$numberLong": "42"} gives a boxed 42L, but a bare 42 gives null
    // because LONG expects an object. BOOLEAN and STRING read plain JSON values.
    if (json.isNull) null
    else {
      val res: Option[AnyRef] = dataType match {
        case DataType.BOOLEAN => json.asBoolean.map(b => Boolean.box(b))
        case DataType.BYTE_ARRAY => asBytes(json)
        case DataType.DATE => json.asString.flatMap(asDate)
        case DataType.DECIMAL => json.asObject.flatMap(asDecimal)
        case DataType.DOUBLE => json.asObject.flatMap(asDouble)
        case DataType.LONG => json.asObject.flatMap(asLong)
        case DataType.STRING => json.asString
        case DataType.TIME => json.asString.flatMap(asTime)
        case DataType.TIMESTAMP => asTimestamp(json)
        case DataType.UNKNOWN => None
        case _ => None
      }
      res.orNull
    }

  def asBytes(json: Json): Option[AnyRef] =
    json.hcursor.downField("$binary").downField("base64").as[String].toOption.flatMap { s =>
      Try(Base64.getDecoder.decode(s)).toOption
    }

  def asLong(obj: JsonObject): Option[AnyRef] =
    // $numberLong is preferred over $numberInt, and both carry the digits as a string, so
    // {"$numberInt": "7"} gives 7L.
    obj("$numberLong").orElse(obj("$numberInt")).flatMap(_.asString).flatMap(_.toLongOption).map(l => Long.box(l))

  def asDouble(obj: JsonObject): Option[AnyRef] =
    obj("$numberDouble").flatMap(_.asString).flatMap(_.toDoubleOption).map(d => Double.box(d))

  def asDecimal(obj: JsonObject): Option[AnyRef] = obj("$numberDecimal").flatMap(_.asString).flatMap(s => Try(new BigDecimal(s)).toOption)

  def asDate(s: String): Option[AnyRef] = Try {
    val localDate = LocalDate.parse(s, DateFormat)
    // Midnight is taken in the JVM's default zone, so the stored millis depend on the host's zone
    // setting.
    new Date(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant.toEpochMilli)
  }.toOption

  def asTime(s: String): Option[AnyRef] = Try {
    val localTime = LocalTime.parse(s)
    // Nanos of the day divided by 1,000,000 gives millis since midnight, used as an epoch offset:
    // 01:00 gives 3600000.
    new Date(localTime.toNanoOfDay / 1000000)
  }.toOption

  def asTimestamp(json: Json): Option[AnyRef] =
    // Only the shape {"$date": {"$numberLong": "..."}} is accepted; any other shape gives None.
    json.hcursor.downField("$date").downField("$numberLong").as[String].toOption.flatMap { ms =>
      ms.toLongOption.map(millis => new Date(millis))
    }

  def toSchemaItem(field: SchemaField): SchemaItem = {
    // Int32 and Int64 both become LONG. Id, Array, Document, Binary and unrecognised names become
    // UNKNOWN, which asType always turns into null.
    val dt = field.dataType match {
      case "String"       => DataType.STRING
      case "Decimal"      => DataType.DECIMAL
      case "Int32"        => DataType.LONG
      case "Int64"        => DataType.LONG
      case "IsoLocalDate" => DataType.DATE
      case "IsoLocalTime" => DataType.TIME
      case "Boolean"      => DataType.BOOLEAN
      case "Double"       => DataType.DOUBLE
      case "Timestamp"    => DataType.TIMESTAMP
      case "Id"           => DataType.UNKNOWN
      case "Array"        => DataType.UNKNOWN
      case "Document"     => DataType.UNKNOWN
      case "Binary"       => DataType.UNKNOWN
      case "Unknown"      => DataType.UNKNOWN
      case _              => DataType.UNKNOWN
    }
    new SchemaItem(field.name, dt)
  }
}

object AmbienceDSBridge {
  /**
   * Decoded by circe's automatic derivation from objects with string fields name and dataType.
   */
  final case class SchemaField(name: String, dataType: String)
  final case class SchemaColumn(name: String, dataType: DataType)
}
