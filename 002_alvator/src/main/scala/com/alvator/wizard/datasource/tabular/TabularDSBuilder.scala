/*
 * Builds a tabular RawDataSource from a schema plus records held as name-keyed Record maps.
 * getTable turns each record into a positional DataRecord ordered by the schema's columns, and
 * build wraps that table together with the builder's name, description, security and cached-file
 * settings. The companion registers the "Data" type and its two wizard pages. Its apply performs
 * the reverse step, loading an existing RawDataSource back into a builder.
 */
package com.alvator.wizard.datasource.tabular

import com.alvator.arch.LoggingHelper2
import com.alvator.data2._
import com.alvator.data2.datasource.RawDataSource
import com.alvator.ds.{DSBuilder, DSBuilderType}
import com.alvator.wizard.IWizardPage
import com.alvator.wizard.datasource.DataSourcePageRegistry.DSInfo
import com.alvator.wizard.datasource.IDataSourceWizard

class TabularDSBuilder extends DSBuilder {
  import TabularDSBuilder._

  protected var schema     : DataSchema      = new DataSchema ()
  protected var records    : Vector[Record]  = Vector.empty

  override def getType : String = DSType

  def setSchema (schema: DataSchema): Unit = {this.schema = schema}
  def getSchema : DataSchema = schema

  def setRecords (records: Vector[Record]): Unit = {this.records = records}
  def getRecords : Vector[Record] = records

  /**
   * Each row array follows schema column order, and columns missing from a record become null. For
   * schema [a, b] and a record holding only b, the row is [null, b's value].
   */
  def getTable : DataTable = {
    val len     = schema.getColumnCount
    val recs    = records.zipWithIndex map {
      case (rec, r) =>
        val data = Range (0, len) map (j => rec.getData (schema.getColumnName (j)).orNull)
        new DataRecord (schema, data.toArray)
    }

    new DataTable ("TabularDS", schema, recs.toArray)
  }

  override def build () : RawDataSource = {
    val ds = new RawDataSource (getTable)

    ds.setName        (name)
    ds.setDescription (description)
    ds.setSecurity    (getSecurity)
    // Attaches the builder's cached file, if any, after the other properties are copied.
    applyICachedFile  (ds)

    ds
  }
}

object TabularDSBuilder extends DSBuilderType with LoggingHelper2 {
  override val DSType: String = "Data"
  override val Info: DSInfo = DSInfo (DSType, "Tabular", "ds-tabular.png")

  /**
   * Each entry builds one wizard page from the wizard, in the listed order.
   */
  override val Pages = List[IDataSourceWizard => IWizardPage](
    TabularPage.apply,
    TabularValuesPage.apply
  )

  override def newInstance () : DSBuilder = new TabularDSBuilder

  /**
   * This reverses getTable, copying metadata and turning positional DataRecords into name-keyed
   * Records.
   */
  def apply (ds: RawDataSource) : TabularDSBuilder = {
    val table = ds.getTable

    val builder = new TabularDSBuilder
    builder.setName        (ds.getName)
    builder.setDescription (ds.getDescription)
    builder.setSchema      (table.getSchema)

    val schema  = table.getSchema
    builder.setRecords (buildRecords (schema, table.getRecords.toIndexedSeq))
    builder.setSecurity (ds.getSecurity)
    // Option maps a null cached file to None.
    builder.setICachedFile (Option (ds.getCachedFile))
    builder
  }

  /**
   * Returns None and logs a warning when the wizard holds a builder of another type.
   */
  def from (wiz: IDataSourceWizard) : Option[TabularDSBuilder] = {
    wiz.getBuilder match {
      case builder: TabularDSBuilder => Some(builder)
      case x =>
        log.warn (s"$x is not a TabularDSBuilder")
        None
    }
  }

  /**
   * Value j of each DataRecord is stored under the name of schema column j. For example, data [1,
   * 2] with columns [x, y] gives {x: 1, y: 2}.
   */
  private def buildRecords (schema: DataSchema, recs: Seq[DataRecord]) : Vector[Record] = {
    val cols = schema.getColumnCount

    recs.map (_.getData).map {data =>
      val r = new Record
      for {j <- 0 until cols} {
        val name = schema.getColumnName (j)
        r.setData (name, data (j))
      }
      r
    }.toVector
  }
}
