/*
 * Declares what pages need from a data source wizard: the builder and type choice, the secured
 * flags, the schema date, time and timestamp format strings, and new-name validation.
 */
package com.alvator.wizard.datasource

import com.alvator.data2.IDataSource
import com.alvator.ds.DSBuilder
import com.alvator.wizard.IWizard

trait IDataSourceWizard extends IWizard {
  def isSecuredReadOnly: Boolean
  def isSecuredHideInternals: Boolean

  def setDSType(dsType: String): Unit

  def getBuilder: DSBuilder

  def getDataSource: IDataSource

  def getSchemaDateFormat: String
  def getSchemaTimeFormat: String
  def getSchemaTimestampFormat: String
  def setSchemaDateFormat(s: String): Unit
  def setSchemaTimeFormat(s: String): Unit
  def setSchemaTimestampFormat(s: String): Unit

  def isValidNewName(s: String): Boolean
}
