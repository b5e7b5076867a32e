/*
 * Supplies a builder that produces an empty NullDataSource. The companion registers it under the
 * type name "Null", with a wizard whose only page is the data source type chooser.
 */
package com.alvator.wizard.datasource

import com.alvator.data2.datasource.NullDataSource
import com.alvator.ds.{DSBuilder, DSBuilderType}
import com.alvator.wizard.IWizardPage
import com.alvator.wizard.datasource.DataSourcePageRegistry.DSInfo

class NullDSBuilder extends DSBuilder {
  import NullDSBuilder._
  def getType: String = DSType

  def build(): NullDataSource = new NullDataSource
}

/** Builder for the null data source
  */
object NullDSBuilder extends DSBuilderType {
  val DSType = "Null"

  def newInstance(): DSBuilder =
    new NullDSBuilder

  val Info : DSInfo = DSInfo (DSType, "", "")

  val Pages: List[IDataSourceWizard => IWizardPage] = List (
      wiz => ChooseDataSourceTypePage (wiz)
  )

}
