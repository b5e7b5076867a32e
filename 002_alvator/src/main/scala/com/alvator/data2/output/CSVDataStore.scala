package com.alvator.data2.output

import java.io.Writer

import com.alvator.data2._

/**
 * Writes records as comma (or other) separated lines, the first line holding the column names.
 * Fields holding the separator, the qualifier or a line break are quoted with the qualifier.
 */
class CSVDataStore(private var writer: Writer) extends AbstractDataStore {
  private var separator = ','
  private var qualifier: Option[Char] = Some('"')
  private var schema: DataSchema = _
  private var ownWriter = false

  def this() = this(null)

  /** "Comma", "Tab", "Semicolon", "Space" or the separator character itself. */
  def setSeparator(s: String): Unit = separator = s match {
    case null | "" | "Comma" => ','
    case "Tab" => '\t'
    case "Semicolon" => ';'
    case "Space" => ' '
    case other => other.charAt(0)
  }

  /** "None" (or empty) for no qualifier, else its first character. */
  def setQualifier(s: String): Unit = qualifier = s match {
    case null | "" | "None" => None
    case other => Some(other.charAt(0))
  }

  private def field(s: String): String = qualifier match {
    case Some(q) if s.indexOf(separator) >= 0 || s.indexOf(q) >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0 =>
      q.toString + s.replace(q.toString, q.toString * 2) + q
    case _ => s
  }

  private def line(fields: Seq[String]): Unit = writer.write(fields.map(field).mkString(separator.toString) + "\n")

  def startData(src: IDataSource): Unit = {
    schema = src.getSchema
    try {
      if (writer == null) { writer = openWriter(); ownWriter = true }
      if (!append || !ownWriter) line((0 until schema.getColumnCount).map(schema.getColumnName))
    } catch { case ex: Exception => fail("Can't write CSV", ex) }
  }

  def processRecord(rec: DataRecord): Boolean = {
    val s = Option(schema).getOrElse(rec.getSchema)
    try line(rec.getData.indices.map(i => format(s, i, rec.getData(i))))
    catch { case ex: java.io.IOException => fail("Can't write CSV", ex) }
    true
  }

  def endData(src: IDataSource): Unit =
    try { if (ownWriter) { writer.close(); writer = null } else writer.flush() }
    catch { case ex: java.io.IOException => fail("Can't write CSV", ex) }
}
