/*
 * Collects every pushed record in memory and, at endData, saves them through
 * DataSourceDefinition.save and writes that XML out, transformed by the XSLT when one is set.
 * startData clears the collection, and nothing is written before endData. The table takes the
 * store's name, or the source's name when the store has none.
 */
package com.alvator.data2.output

import java.io.{StringReader, StringWriter, Writer}
import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.{StreamResult, StreamSource}

import scala.collection.mutable.ArrayBuffer

import com.alvator.data2._
import com.alvator.data2.datasource.{DataSourceDefinition, RawDataSource, SourceInput}
import org.jdom.Document
import org.jdom.output.{Format, XMLOutputter}

/**
 * Writes the records as a data source definition holding them (a type "Data" .ds document), so
 * the output can be opened again as a data source. An XSLT, when given, transforms that document
 * before it is written.
 */
class XMLDataStore(private var writer: Writer) extends AbstractDataStore {
  private var indent = true
  private var xslt = ""
  private var schema: DataSchema = _
  private val records = ArrayBuffer[DataRecord]()

  def this() = this(null)

  def setIndent(b: Boolean): Unit = indent = b
  def setXSLT(s: String): Unit = xslt = Option(s).getOrElse("")

  def startData(src: IDataSource): Unit = {
    schema = src.getSchema
    records.clear()
  }

  def processRecord(rec: DataRecord): Boolean = {
    records += rec
    true
  }

  def endData(src: IDataSource): Unit = try {
    // A push without a schema falls back to an empty DataSchema.
    val ds = new RawDataSource(new DataTable(if (name.nonEmpty) name else src.getName, Option(schema).getOrElse(new DataSchema), records.toArray))
    val element = DataSourceDefinition.save(ds)
    val out = new XMLOutputter(if (indent) Format.getPrettyFormat else Format.getRawFormat)
    // A writer given to the constructor is only flushed; one opened here from the URL is closed
    // once written.
    val w = if (writer != null) writer else openWriter()
    try {
      if (xslt.trim.isEmpty) out.output(new Document(element), w)
      else {
        // The XSLT location has context parameters put in before it is opened; the document is
        // rendered to a string first and then transformed into the output.
        val in = SourceInput.open(com.alvator.data2.datasource.BaseDataSource.substitute(xslt, context))
        try {
          val style = new StreamSource(in)
          TransformerFactory.newInstance().newTransformer(style)
            .transform(new StreamSource(new StringReader(out.outputString(new Document(element)))), new StreamResult(w))
        } finally in.close()
      }
      if (writer != null) w.flush()
    } finally if (writer == null) w.close()
  } catch { case ex: Exception => fail("Can't write XML", ex) }
}
