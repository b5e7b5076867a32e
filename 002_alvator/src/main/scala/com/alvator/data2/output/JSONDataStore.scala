/*
 * Streams records as a JSON array: startData writes "[", each processRecord writes one object, and
 * endData writes "]" and closes the writer. startData must run first to open the writer; first
 * decides whether a comma goes before an object.
 */
package com.alvator.data2.output

import java.io.Writer

import com.alvator.data2._
import com.alvator.data2.datasource.mongodb.MongoDBDataSource.jsonEscape

/**
 * Writes the records as a JSON array of objects, one member per column: numbers and booleans as
 * JSON values, null as null, everything else as strings formatted by the schema.
 */
class JSONDataStore(private var writer: Writer) extends AbstractDataStore {
  private var schema: DataSchema = _
  private var first = true

  def this() = this(null)

  def startData(src: IDataSource): Unit = {
    schema = src.getSchema
    first = true
    try {
      if (writer == null) writer = openWriter()
      writer.write("[")
    } catch { case ex: Exception => fail("Can't write JSON", ex) }
  }

  def processRecord(rec: DataRecord): Boolean = {
    val s = Option(schema).getOrElse(rec.getSchema)
    val members = rec.getData.indices.map { i =>
      val v = rec.getData(i) match {
        case null => "null"
        // NaN and infinite doubles have no JSON form, so they are written as null.
        case d: java.lang.Double if d.isNaN || d.isInfinite => "null"
        case n: java.lang.Number => n match {
          // toPlainString avoids exponent notation: 1E+3 is written as 1000.
          case b: java.math.BigDecimal => b.toPlainString
          case other => other.toString
        }
        case b: java.lang.Boolean => b.toString
        case o => "\"" + jsonEscape(format(s, i, o)) + "\""
      }
      "\"" + jsonEscape(s.getColumnName(i)) + "\":" + v
    }
    // The comma goes before every object after the first, so the array never ends with a trailing
    // comma.
    try writer.write((if (first) "\n" else ",\n") + members.mkString("{", ",", "}"))
    catch { case ex: java.io.IOException => fail("Can't write JSON", ex) }
    first = false
    true
  }

  def endData(src: IDataSource): Unit =
    try { writer.write("\n]\n"); writer.close(); writer = null }
    catch { case ex: java.io.IOException => fail("Can't write JSON", ex) }
}
