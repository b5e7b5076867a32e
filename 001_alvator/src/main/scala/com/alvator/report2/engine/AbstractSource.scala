/*
 * Base for report sources: holds a data source manager, set only through the secondary
 * constructor, and a parameter map that subclasses grow in addParameters.
 */
package com.alvator.report2.engine

import com.alvator.data2.DataSourceManager

abstract class AbstractSource protected () extends Source {

  def this(dsm:DataSourceManager) = {
    this()
    m_DataSourceManager = dsm
  }

  def addParameters(parameters: Map[String, String]): Unit

  def getRawReport: com.alvator.report2.raw.model.RawReport

  def getParameters: Map[String,String] = m_Parameters

  def getDataSourceManager: DataSourceManager = m_DataSourceManager

  protected var m_DataSourceManager:DataSourceManager = null
  protected var m_Parameters:Map[String,String] = Map.empty[String,String]

}
