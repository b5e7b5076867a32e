/*
 * Reads records from a text resource opened by URL. Lines are split with a separated, fixed-width
 * or regular-expression definition, and all settings live in an immutable Spec that is replaced on
 * each change. read handles the common line walk: skipping lines, an optional header, and start
 * and stop patterns. It feeds fields to a callback until that callback returns false. pushTo uses
 * it to convert fields into the source's typed columns, and inferSchema uses it to sample lines
 * and pick column names and types.
 */
package com.alvator.data2.datasource.text

import java.io.{BufferedReader, IOException, InputStreamReader}
import java.util.regex.Pattern

import scala.util.Try

import com.alvator.data2._
import com.alvator.data2.datasource.{BaseDataSource, DataSourceDefinition, SourceInput}
import org.jdom.Element

object TextDataSource {
  /** The settings of a text source. */
  final case class Spec(name: String, description: String, url: String, authMode: String, authUser: String,
                        authPassword: String, encoding: String, skipLines: Int, firstLineHeader: Boolean,
                        dataDef: TextDataDefinition)

  /**
   * Defaults: comma-separated with double-quote qualifier, UTF-8, no skipped lines, first line as
   * header, and auth mode None.
   */
  val EmptySpec: Spec = Spec("", "", "", "None", "", "", "UTF-8", 0, firstLineHeader = true, SeparatedTextDataDefinition())

  /** The number of lines inferSchema reads to choose column types. */
  val SampleLines = 100
}

/**
 * Records read from a text file (type "Text"): separated fields (CSV), fixed-width fields or
 * lines matched by a regular expression. The URL may name parameters.
 */
class TextDataSource(initialSchema: DataSchema, var spec: TextDataSource.Spec) extends BaseDataSource {
  import TextDataSource._

  // The schema lives in the base class while the name and description live in spec, which the
  // overrides below read.
  setSchema(initialSchema)

  def this() = this(new DataSchema, TextDataSource.EmptySpec)

  def schema: DataSchema = getSchema

  override def getType: String = "Text"

  /**
   * The name and description come from spec, so loadFrom can keep them while it rebuilds the rest.
   */
  override def getName: String = spec.name

  override def setName(name: String): Unit = spec = spec.copy(name = Option(name).getOrElse(""))

  override def getDescription: String = spec.description

  override def setDescription(desc: String): Unit = spec = spec.copy(description = Option(desc).getOrElse(""))

  /**
   * The URL and, for the regular-expression format, its three patterns are the texts that may name
   * parameters.
   */
  override protected def getParameterTexts: Array[String] = Array(spec.url) ++ (spec.dataDef match {
    case r: RegExpTextDataDefinition => Array(r.pattern, r.start, r.stop)
    case _ => Array.empty[String]
  })

  /** The definition with parameters of the context put into its regular expressions. */
  private def dataDef(ctx: PushContext): TextDataDefinition = spec.dataDef match {
    case r: RegExpTextDataDefinition =>
      RegExpTextDataDefinition(BaseDataSource.substitute(r.pattern, ctx), BaseDataSource.substitute(r.start, ctx),
        BaseDataSource.substitute(r.stop, ctx))
    case d => d
  }

  /** Calls f with each record's fields until it returns false; the header line (if any) goes to header. */
  @throws[DataException]
  private def read(ctx: PushContext)(header: Array[String] => Unit)(f: Array[String] => Boolean): Unit = {
    // The order is to open the URL, then substitute and compile the start and stop patterns, then
    // read.
    val url = BaseDataSource.substitute(spec.url, ctx)
    val in = SourceInput.open(url, spec.authMode, spec.authUser, spec.authPassword)
    val ddef = dataDef(ctx)
    val startP = ddef match { case r: RegExpTextDataDefinition if r.start.nonEmpty => Some(Pattern.compile(r.start)); case _ => None }
    val stopP = ddef match { case r: RegExpTextDataDefinition if r.stop.nonEmpty => Some(Pattern.compile(r.stop)); case _ => None }
    try {
      val reader = new BufferedReader(new InputStreamReader(in, Option(spec.encoding).filter(_.nonEmpty).getOrElse("UTF-8")))
      var line = reader.readLine()
      var lineNo = 0
      while (line != null && lineNo < spec.skipLines) { line = reader.readLine(); lineNo += 1 }
      if (line != null && spec.firstLineHeader) {
        // The header is split with the same definition; under the regular-expression format, a
        // header line that does not match gives no names.
        header(SeparatedHeader(ddef, line))
        line = reader.readLine()
      }
      // With no start pattern, records begin at once. Otherwise the line whose text contains a
      // start match is itself skipped, and records begin after it.
      var started = startP.isEmpty
      var go = true
      while (go && line != null) {
        // The stop line is not a record; reading ends there.
        if (!started) started = startP.exists(_.matcher(line).find())
        else if (stopP.exists(_.matcher(line).find())) go = false
        else if (line.nonEmpty) ddef.split(line).foreach(fields => go = f(fields))
        // Once the callback returns false, no further line is read.
        if (go) line = reader.readLine()
      }
    } catch {
      // An IOException becomes a DataException naming the substituted URL; the stream is closed
      // either way.
      case ex: IOException => throw new DataException("Can't read " + url + ": " + ex, ex)
    } finally in.close()
  }

  private def SeparatedHeader(ddef: TextDataDefinition, line: String): Array[String] =
    // Header names are trimmed; an unsplittable header gives no names.
    ddef.split(line).getOrElse(Array.empty[String]).map(_.trim)

  @throws[DataException]
  override def pushTo(ctx: PushContext, dl: DataListener): Unit = {
    val schema = getSchema
    val n = schema.getColumnCount
    dl.startData(this)
    // The header is ignored here because the schema already names the columns. Fields beyond the
    // schema are dropped, and missing fields pass null to columnValue.
    read(ctx)(_ => ()) { fields =>
      val values = new Array[AnyRef](n)
      for (i <- 0 until n) values(i) = BaseDataSource.columnValue(schema, i, if (i < fields.length) fields(i) else null)
      ctx.throb()
      // The abort check comes after throb and before the listener, so an abort stops reading
      // without passing on the current line.
      !ctx.isAborted && dl.processRecord(new DataRecord(schema, values))
    }
    dl.endData(this)
  }

  /**
   * Reads the header (or names fields Field1...) and the first lines to choose each column's type:
   * Long, Double, Timestamp/Date in the schema's formats, or String. A file without a record throws
   * DataException.
   */
  @throws[DataException]
  def inferSchema(ctx: PushContext): DataSchema = {
    var names: Array[String] = Array.empty
    val rows = scala.collection.mutable.ArrayBuffer[Array[String]]()
    // Returning false at the 100th row stops read after SampleLines rows.
    read(ctx)(h => names = h) { fields => rows += fields; rows.size < SampleLines }
    // The width is the larger of the header length and the longest row. A header a,b with a
    // three-field row gives names a, b and Field3.
    val width = (names.length +: rows.map(_.length).toSeq).max
    if (width == 0) throw new DataException("No data in " + spec.url)
    val current = getSchema
    val colNames = (0 until width).map(i => if (i < names.length && names(i).nonEmpty) names(i) else "Field" + (i + 1)).toArray
    val types = (0 until width).map { i =>
      // Blank values are left out. A column with no non-blank values becomes STRING because all
      // needs at least one value.
      val values = rows.flatMap(r => if (i < r.length) Some(r(i).trim) else None).filter(_.nonEmpty)
      def all(t: DataType) = values.nonEmpty && values.forall(v => Try(current.parse(t, v)).isSuccess)
      // Types are tried from narrowest to widest, using the current schema's formats: values 1 and
      // 2.5 fail LONG but pass DOUBLE.
      if (all(DataType.LONG)) DataType.LONG
      else if (all(DataType.DOUBLE)) DataType.DOUBLE
      else if (all(DataType.TIMESTAMP)) DataType.TIMESTAMP
      else if (all(DataType.DATE)) DataType.DATE
      else DataType.STRING
    }.toArray
    // The result is returned without being set on this source, and it carries over the current
    // schema's formats.
    val schema = new DataSchema(true, colNames, types)
    schema.setFormats(current)
    schema
  }

  override def saveTo(element: Element): Unit = {
    import DataSourceDefinition.setProperty
    setProperty(element, "url", spec.url)
    setProperty(element, "auth-mode", spec.authMode)
    setProperty(element, "auth-user", spec.authUser)
    setProperty(element, "auth-password", spec.authPassword)
    setProperty(element, "encoding", spec.encoding)
    setProperty(element, "skip-lines", spec.skipLines)
    setProperty(element, "first-line-header", spec.firstLineHeader)
    setProperty(element, "format", spec.dataDef.name)
    spec.dataDef match {
      case SeparatedTextDataDefinition(sep, qual) =>
        // The separator and qualifier are stored as character codes, and loadFrom turns them back
        // with toChar.
        setProperty(element, "separator", sep.toInt)
        setProperty(element, "qualifier", qual.toInt)
      case FixedWidthTextDataDefinition(widths) =>
        setProperty(element, "widths", widths.mkString(","))
      case RegExpTextDataDefinition(p, start, stop) =>
        setProperty(element, "pattern", p)
        setProperty(element, "start-pattern", start)
        setProperty(element, "stop-pattern", stop)
    }
  }

  @throws[IOException]
  override def loadFrom(element: Element): Unit = {
    import DataSourceDefinition.{getProperty, getIntProperty, getBooleanProperty}
    def p(n: String) = getProperty(element, n, "")
    // A missing or unknown format loads as separated text.
    val ddef = p("format") match {
      case "Text-FixedWidth" =>
        // Widths such as "5, 10,,3" load as 5, 10 and 3; any entry that is not a number throws
        // NumberFormatException.
        FixedWidthTextDataDefinition(p("widths").split(",").map(_.trim).filter(_.nonEmpty).map(_.toInt).toList)
      case "Text-RegExp" => RegExpTextDataDefinition(p("pattern"), p("start-pattern"), p("stop-pattern"))
      case _ =>
        // The defaults are the codes of comma and double quote, through Char to Int widening.
        SeparatedTextDataDefinition(getIntProperty(element, "separator", ',').toChar, getIntProperty(element, "qualifier", '"').toChar)
    }
    // The name and description of the current spec are kept, and every other setting is replaced.
    spec = Spec(getName, getDescription, p("url"), getProperty(element, "auth-mode", "None"), p("auth-user"),
      p("auth-password"), getProperty(element, "encoding", "UTF-8"), getIntProperty(element, "skip-lines", 0),
      getBooleanProperty(element, "first-line-header", true), ddef)
  }
}
