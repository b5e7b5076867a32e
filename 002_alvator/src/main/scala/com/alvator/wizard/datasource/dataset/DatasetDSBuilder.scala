/*
 * Builds and restores dataset-backed data sources for the data source wizard. The companion object
 * supplies the type key, display info and the single wizard page factory. It also offers a checked
 * lookup of the wizard's current builder, and apply copies an existing DatasetDataSource into a
 * fresh builder. build() reverses apply, writing the same fields back into a new
 * DatasetDataSource.
 */
package com.alvator.wizard.datasource.dataset

import com.alvator.wizard.datasource.{DataSourcePageRegistry, IDataSourceWizard}
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.dataset.DatasetDataSource
import com.alvator.ds.{DSBuilder, DSBuilderType}
import com.alvator.wizard.IWizardPage
import com.alvator.arch.LoggingHelper2
import com.alvator.guiapi.DynamicAdapter

object DatasetDSBuilder extends DSBuilderType with LoggingHelper2 {
  val DSType: String = "Dataset"

  val Info = DataSourcePageRegistry.DSInfo(DSType, "Dataset", "ds-dataset.png")

  val Pages = List[IDataSourceWizard => IWizardPage]{DatasetPage(_)}

  override def newInstance(): DSBuilder = new DatasetDSBuilder

  /**
   * Gives Some only when the wizard's builder is a DatasetDSBuilder; otherwise it logs a warning
   * and gives None, so callers' foreach blocks do nothing.
   */
  def from(wiz: IDataSourceWizard): Option[DatasetDSBuilder] = {
    wiz.getBuilder match {
      case b: DatasetDSBuilder => Some(b)
      case x => log.warn(s"$x is not a DatasetDSBuilder"); None
    }
  }

  /**
   * Copies every field that build() writes. The cached file is wrapped with Option, so a null
   * cached file becomes None.
   */
  def apply(ds: DatasetDataSource): DatasetDSBuilder = {
    val builder = new DatasetDSBuilder

    builder.setName(ds.getName)
    builder.setDescription(ds.getDescription)
    builder.setDataset(ds.getDataset)
    builder.setInParameters(ds.getInParameters)

    builder.setSchema(ds.getSchema)
    builder.setSecurity(ds.getSecurity)
    builder.setICachedFile(Option(ds.getCachedFile))

    builder
  }
}

class DatasetDSBuilder extends DSBuilder {
  protected var dataset: String = ""
  protected var inParameters: String = ""
  protected var schema: DataSchema = new DataSchema()

  override def getType: String = DatasetDSBuilder.DSType

  def setDataset(dataset: String): Unit = {
    this.dataset = dataset
  }

  def getDataset: String = dataset

  def setInParameters(in: String): Unit = {
    inParameters = in
  }

  def getInParameters: String = inParameters

  def getSchema: DataSchema = schema
  def setSchema(s: DataSchema): Unit = schema = s
  def inferSchema(): Unit = {
    // Looks up the schema by the current dataset name. When the bridge has none, the old schema is
    // replaced by an empty DataSchema rather than kept.
    schema =  DynamicAdapter.dsbridge.schema(dataset).getOrElse(new DataSchema)
  }

  override def build(): DatasetDataSource = {
    val ds = new DatasetDataSource()

    ds.setName(name)
    ds.setDescription(description)
    ds.setDataset(dataset)
    ds.setInParameters(inParameters)
    ds.setSchema(schema)
    ds.setSecurity(getSecurity)

    // Set icachedFile
    applyICachedFile(ds)
    ds
  }
}
