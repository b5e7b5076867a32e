package com.alvator.report2.engine

import com.alvator.data2.DataSourceManager
import com.alvator.report2.raw.model.RawReport

/** A report design with the data source manager its data sources are found through. */
class RMLSource(report: RawReport, dsm: DataSourceManager) extends AbstractSource(dsm) {

  def addParameters(parameters: Map[String, String]): Unit = m_Parameters = m_Parameters ++ parameters

  def getRawReport: RawReport = report
}
