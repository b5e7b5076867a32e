/*
 * Describes one data source kind: its type string, info, wizard page factories and builder
 * creation.
 */
package com.alvator.ds

import com.alvator.wizard._
import com.alvator.wizard.datasource.IDataSourceWizard
import com.alvator.wizard.datasource.DataSourcePageRegistry._

trait DSBuilderType {

  def DSType: String

  def Info: DSInfo

  def Pages: List[IDataSourceWizard => IWizardPage]

  def newInstance(): DSBuilder
}
