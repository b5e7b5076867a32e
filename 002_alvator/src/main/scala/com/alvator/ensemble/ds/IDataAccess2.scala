/*
 * Contract for the data-access service that callers look up through Elixir. It covers loading data
 * into a DataTable, generating or viewing data for diagram objects, timing SQL on a JDBC source,
 * and resolving a composite source against parameter values.
 */
package com.alvator.ensemble.ds

import java.util

import com.alvator.arch.LoggedException
import com.alvator.data2.datasource.composite.{CompositeDataSource, DataStore}
import com.alvator.data2.datasource.jdbc.JDBCDataSource
import com.alvator.data2.{DataException, IDataSource, PushContext}
import com.alvator.ensemble.canvas.{DataStoreGO, InOutGO}
import com.alvator.ensemble.ds.StatisticsListener.Statistics

trait IDataAccess2 {

  def loadData(
    table: DataTable, ds: String,
    src: IDataSource, store: DataStore,
    cxt: PushContext
  ): Unit
  
  def isRemote: Boolean

  @throws(classOf[DataException])
  @throws(classOf[LoggedException])
  def generateData(panel: DSPanel, go: DataStoreGO): Unit

  @throws(classOf[DataException])
  @throws(classOf[LoggedException])
  def viewData(panel: DSPanel, go: InOutGO): Unit

  /*-- java.util.Map values of (String -> String) --*/
  @throws(classOf[DataException])
  @throws(classOf[LoggedException])
  def timeSQL(src: JDBCDataSource, values: util.Map[String, String]): Statistics

  /**
   * This overload returns the resolved source for the object instead of filling a table, and
   * declares only DataException.
   */
  @throws(classOf[DataException])
  def loadData(
    csrc: CompositeDataSource, go: InOutGO,
    values: util.Map[String, String]
  ): IDataSource
}
