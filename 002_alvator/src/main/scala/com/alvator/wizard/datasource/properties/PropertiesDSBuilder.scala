package com.alvator.wizard.datasource.properties

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.datasource.properties.PropertiesDataSource
import com.alvator.data2.datasource.properties.PropertiesDataSource.Property
import com.alvator.ds.{DSBuilder, DSBuilderType}
import com.alvator.wizard.IWizardPage
import com.alvator.wizard.datasource.DataSourcePageRegistry.DSInfo
import com.alvator.wizard.datasource.IDataSourceWizard

/**
 * Builder for a properties data source: one record of named, typed values.
 */
class PropertiesDSBuilder extends DSBuilder {

  protected var properties: List[Property] = Nil

  def getProperties: List[Property] = properties
  def setProperties(props: List[Property]): Unit = properties = props

  def getType: String = PropertiesDSBuilder.DSType

  override def build(): PropertiesDataSource = {
    val ds = new PropertiesDataSource(name, description, properties)
    ds.setSecurity(getSecurity)
    applyICachedFile(ds)
    ds
  }
}

object PropertiesDSBuilder extends DSBuilderType with LoggingHelper2 {
  val DSType = "Properties"
  val Info = DSInfo(DSType, "Properties", "ds-properties.png")
  val Pages: List[IDataSourceWizard => IWizardPage] = List(PropertiesPage(_))
  override def newInstance(): DSBuilder = new PropertiesDSBuilder

  /**
   * None, with a warning, when the wizard holds another builder type.
   */
  def from(wiz: IDataSourceWizard): Option[PropertiesDSBuilder] =
    wiz.getBuilder match {
      case b: PropertiesDSBuilder => Some(b)
      case x => log.warn(s"$x is not a PropertiesDSBuilder"); None
    }

  /**
   * Copies every field that build writes back, so apply followed by build round-trips the source.
   */
  def apply(ds: PropertiesDataSource): PropertiesDSBuilder = {
    val builder = new PropertiesDSBuilder
    builder.setName(ds.getName)
    builder.setDescription(ds.getDescription)
    builder.setProperties(ds.getProperties)
    builder.setSecurity(ds.getSecurity)
    builder.setICachedFile(Option(ds.getCachedFile))
    builder
  }
}
