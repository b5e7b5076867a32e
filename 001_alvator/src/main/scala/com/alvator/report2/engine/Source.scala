/*
 * Contract for a report source supplying parameters, a data source manager and the raw report.
 */
package com.alvator.report2.engine

import com.alvator.data2.DataSourceManager
import com.alvator.report2.raw.model.RawReport

trait Source {

  def addParameters(parameters: Map[String, String]): Unit

  def getParameters: Map[String, String]

  def getDataSourceManager: DataSourceManager

  def getRawReport: RawReport

}
