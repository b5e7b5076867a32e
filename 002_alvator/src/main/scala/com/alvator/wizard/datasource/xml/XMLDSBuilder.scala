/*
 * Carries the settings of an XML data source between the wizard pages and the XMLDataSource they
 * produce. The companion's apply copies an existing source into a new builder, and the pages edit
 * its fields through the setters. build then writes those fields, with columns in list order, into
 * a fresh XMLDataSource. Mode selects which read flag build sets, and XML sets none.
 */
package com.alvator.wizard.datasource.xml

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.xml._
import com.alvator.data2.datasource.xml.XMLDataSource.Column
import com.alvator.ds.{DSBuilder, DSBuilderType}
import com.alvator.wizard._
import com.alvator.wizard.datasource.IDataSourceWizard
import com.alvator.wizard.datasource.DataSourcePageRegistry.DSInfo

class XMLDSBuilder extends DSBuilder {

  sealed trait Mode {
    def mode : String
  }

  object Mode {
    /**
     * Maps a stored read-mode string to a mode, so "HugeXML" gives Huge; unknown strings,
     * including case variants such as "xml", give None.
     */
    def apply (s : String) : Option[Mode] = {
      s match {
        case "XML" => Some(XML)
        case "HTML" => Some(HTML)
        case "HugeXML" => Some(Huge)
        case "EDIFACT" => Some(Edifact)
        case _ => None
      }
    }
  }

  case object XML extends Mode {
    val mode = "XML"
  }

  case object HTML extends Mode {
    val mode = "HTML"
  }

  case object Huge extends Mode {
    val mode = "HugeXML"
  }

  case object Edifact extends Mode {
    val mode = "EDIFACT"
  }

  protected var schema : DataSchema = new DataSchema
  protected var xml = ""
  protected var url = ""
  protected var rootXPath = ""
  protected var columns = List[Column]()
  protected var mode : Mode = XML

  def getType : String = XMLDSBuilder.DSType

  def getSchema : DataSchema = schema

  def setSchema (schema : DataSchema): Unit = {
    this.schema = schema
  }

  def getXML : String = xml

  def setXML (xml : String): Unit = this.xml = xml

  def getURL : String = url

  def setURL (url : String): Unit = this.url = url

  def getRootXPath : String = rootXPath

  def setRootXPath (xpath : String): Unit = rootXPath = xpath

  def getColumns : List[Column] = columns

  def setColumns (columns : List[Column]): Unit = this.columns = columns

  def getMode : Mode = mode

  def setMode (mode : Mode): Unit = { this.mode = mode }

  override def build(): XMLDataSource = {
    val ds = new XMLDataSource (name, schema)
    ds.setDescription(description)
    ds.setXML(xml)
    ds.setURL(url)
    ds.setRootXPath(rootXPath)
    // Each column's list position becomes its index, so List(a, b) sets column 0 to a and column 1
    // to b.
    getColumns.zipWithIndex.foreach(t => ds.setColumn(t._2, t._1))
    mode match {
      case XML =>
      case Huge => ds.setHuge(true)
      case HTML => ds.setHTML(true)
      case Edifact => ds.setEDIFACT(true)
    }
    ds.setSecurity(getSecurity)
    applyICachedFile(ds)
    ds
  }

}

object XMLDSBuilder extends DSBuilderType with LoggingHelper2 {

  val DSType = "XML"
  val Info = DSInfo(DSType, "XML", "ds-xml.png")
  val Pages = List[IDataSourceWizard => IWizardPage] (
    XMLPage.apply, XMLSchemaPage.apply
  )

  override def newInstance() : DSBuilder = new XMLDSBuilder

  /**
   * Returns the wizard's builder only when it is an XMLDSBuilder; any other builder logs a warning
   * and gives None.
   */
  def from (wiz : IDataSourceWizard) : Option[XMLDSBuilder] = wiz.getBuilder match {
    case b : XMLDSBuilder => Some(b)
    case x => log.warn(s"$x is not a JavaObjectDSBuilder"); None
  }

  def apply (ds : XMLDataSource) : XMLDSBuilder = {
    val b = new XMLDSBuilder
    b.setName(ds.getName)
    b.setDescription(ds.getDescription)
    b.setURL(ds.getURL)
    b.setXML(ds.getXML)
    // The mode objects belong to each builder instance, so the string is parsed through b; an
    // unrecognised mode keeps the default XML.
    b.Mode(ds.getReadMode) match {
      case Some(mode) => b.setMode(mode)
      case None =>
    }
    b.setRootXPath(ds.getRootXPath)
    // Reads columns 0 to count-1 in order, so build writes them back at the same indexes.
    val cols = for (i <- 0 until ds.getColumnCount) yield ds.getColumn(i)
    b.setColumns(cols.toList)
    b.setSchema(ds.getSchema)
    b.setSecurity(ds.getSecurity)
    // Option turns a null cached file into None.
    b.setICachedFile(Option(ds.getCachedFile))
    b
  }

}
