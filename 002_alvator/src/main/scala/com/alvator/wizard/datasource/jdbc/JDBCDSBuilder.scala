/*
 * Supports editing a JDBC data source in the wizard. The companion object names the type, gives
 * its display info and page factories, and copies an existing JDBCDataSource into a fresh builder.
 * The builder keeps each editable setting in a var that wizard pages read and write through
 * getters and setters. build() copies those values back into a new JDBCDataSource, so an edit goes
 * apply(ds), then page load/save, then build().
 */
package com.alvator.wizard.datasource.jdbc

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.datasource.jdbc.JDBCDataSource.InParameter
import com.alvator.data2.datasource.jdbc.{JDBCConnector, JDBCDataSource}
import com.alvator.data2.{ArgumentMap, DataSchema}
import com.alvator.ds.{DSBuilder, DSBuilderType}
import org.jdom.Element
import com.alvator.wizard.datasource.DataSourcePageRegistry.DSInfo
import com.alvator.wizard.datasource.IDataSourceWizard
import com.alvator.wizard.IWizardPage

object JDBCDSBuilder extends DSBuilderType with LoggingHelper2 {

  val DSType = "JDBC"
  val Info = DSInfo(DSType, "JDBC", "ds-jdbc.png")
  /**
   * Each factory takes the wizard and makes one page; the pages find their shared state by calling
   * from(wizard) on that same wizard.
   */
  val Pages: List[IDataSourceWizard => IWizardPage] = List(
    JDBCPage.apply _, JDBCSQLPage.apply _, JDBCSchemaPage.apply _, JDBCOptionsPage.apply _
  )

  override def newInstance(): DSBuilder = new JDBCDSBuilder

  /**
   * Yields the wizard's builder only when it is a JDBCDSBuilder; any other builder is logged as a
   * warning and gives None, so callers using foreach or exists then do nothing.
   */
  def from(wiz: IDataSourceWizard) = wiz.getBuilder match {
    case builder: JDBCDSBuilder => Some(builder)
    case x => log.warn(s"$x is not a JDBCDSBuilder"); None
  }

  /**
   * Copies an existing data source into a new builder field by field; the Java in-parameter list
   * becomes an immutable Scala List, and a null cached file becomes None. Arguments, the
   * args-changed flag, out type and out type scale are not copied and keep their defaults.
   */
  def apply(ds: JDBCDataSource): JDBCDSBuilder = {
    import scala.jdk.CollectionConverters._

    val builder = new JDBCDSBuilder
    builder setName ds.getName
    builder setDescription ds.getDescription
    builder setSchema ds.getSchema()
    builder setSecurity ds.getSecurity
    builder setConnector ds.getConnector
    builder setSQL ds.getSQL
    builder setKeepAlive ds.getReuseKeepAlive
    builder setMaxRows ds.getMaxRows
    builder setTimeout ds.getTimeout
    builder setFetchSize ds.getFetchSize
    builder setIsCallableStatement ds.isCallableStatement()
    builder setNullsToStrings ds.isNullsToStrings()
    builder setIsReadOnly ds.isReadOnly
    builder setQBXML ds.getQBXML
    builder setIsAutoCommit ds.isAutoCommit
    builder setOutTypeValue ds.getOutTypeValue
    builder setInParameters ds.getInParameters.asScala.toList
    builder setICachedFile(Option(ds.getCachedFile))
    builder
  }

}

class JDBCDSBuilder extends DSBuilder {

  /**
   * A fresh builder starts with auto-commit and read-only both true; max rows, timeout and fetch
   * size are kept as strings, empty by default, and reach the data source unparsed.
   */
  protected var schema: DataSchema = new DataSchema
  protected var m_Connector = new JDBCConnector.Pool
  protected var m_SQL = ""
  protected var m_KeepAlive = 0L
  protected var m_MaxRows = ""
  protected var m_Timeout = ""
  protected var m_FetchSize = ""
  protected var m_IsCallableStatement = false
  protected var m_IsAutoCommit = true
  protected var m_IsReadOnly = true
  protected var m_OutTypeValue = ""
  protected var m_OutType = 0
  protected var m_OutTypeScale = 0
  protected var m_InParameters = List.empty[InParameter]
  protected var m_Arguments = new ArgumentMap
  protected var m_ArgsChanged = false
  protected var m_NullsToStrings = false
  /**
   * Stays null until setQBXML is called; build passes it on as is.
   */
  protected var m_QBXML: Element = null

  override def getType: String = JDBCDSBuilder.DSType

  def getSchema: DataSchema = schema
  def setSchema(s: DataSchema): Unit =
    schema = s

  def getConnector: JDBCConnector.Pool =
    m_Connector
  def setConnector(c: JDBCConnector.Pool): Unit =
    m_Connector = c

  def getSQL: String =
    m_SQL
  def setSQL(s: String): Unit =
    m_SQL = s

  def getKeepAlive: Long =
    m_KeepAlive
  def setKeepAlive(k: Long): Unit =
    m_KeepAlive = k

  def getMaxRows: String =
    m_MaxRows
  def setMaxRows(m: String): Unit =
    m_MaxRows = m

  def getTimeout: String =
    m_Timeout
  def setTimeout(t: String): Unit =
    m_Timeout = t

  def getFetchSize: String =
    m_FetchSize
  def setFetchSize(f: String): Unit =
    m_FetchSize = f

  def getIsCallableStatement: Boolean =
    m_IsCallableStatement
  def setIsCallableStatement(c: Boolean): Unit =
    m_IsCallableStatement = c

  def getIsAutoCommit: Boolean =
    m_IsAutoCommit
  def setIsAutoCommit(a: Boolean): Unit =
    m_IsAutoCommit = a

  def getIsReadOnly: Boolean =
    m_IsReadOnly
  def setIsReadOnly(r: Boolean): Unit =
    m_IsReadOnly = r

  def getOutTypeValue: String =
    m_OutTypeValue
  def setOutTypeValue(o: String): Unit =
    m_OutTypeValue = o

  def getOutType: Int =
    m_OutType
  def setOutType(o: Int): Unit =
    m_OutType = o

  def getOutTypeScale: Int =
    m_OutTypeScale
  def setOutTypeScale(o: Int): Unit =
    m_OutTypeScale = o

  def getInParameters: List[InParameter] =
    m_InParameters
  def setInParameters(i: List[InParameter]): Unit =
    m_InParameters = i

  def getArguments: ArgumentMap =
    m_Arguments
  def setArguments(a: ArgumentMap): Unit =
    m_Arguments = a

  def getArgsChanged: Boolean =
    m_ArgsChanged
  def setArgsChanged(a: Boolean): Unit =
    m_ArgsChanged = a

  def getNullsToStrings: Boolean =
    m_NullsToStrings
  def setNullsToStrings(n: Boolean): Unit =
    m_NullsToStrings = n

  def getQBXML: Element =
    m_QBXML
  def setQBXML(q: Element): Unit =
    m_QBXML = q

  /**
   * Makes a new JDBCDataSource on every call from the builder's name and schema, then copies the
   * same settings that apply reads, converting in-parameters back to a Java list. Security comes
   * from the inherited getter, and applyICachedFile deals with the optional cached file.
   */
  override def build(): JDBCDataSource = {
    import scala.jdk.CollectionConverters._

    val ds = new JDBCDataSource(name, schema)
    ds setDescription description
    ds setConnector m_Connector
    ds setSQL m_SQL
    ds setReuseKeepAlive m_KeepAlive
    ds setMaxRows m_MaxRows
    ds setTimeout m_Timeout
    ds setFetchSize m_FetchSize
    ds setQBXML m_QBXML
    ds setCallableStatement m_IsCallableStatement
    ds setNullsToStrings m_NullsToStrings
    ds setReadOnly m_IsReadOnly
    ds setAutoCommit m_IsAutoCommit
    ds setOutTypeValue m_OutTypeValue
    ds setInParameters m_InParameters.asJava
    ds setSecurity getSecurity
    applyICachedFile(ds)
    ds
  }

}
