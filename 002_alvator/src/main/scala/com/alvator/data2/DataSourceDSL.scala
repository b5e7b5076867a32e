/*
 * Looks up named data sources by unwrapping the given source and asking it only when it is a
 * composite.
 */
package com.alvator.data2

import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.ensemble.ds.MutableDataSource

class DataSourceDSL(ds: IDataSource) extends DSLookup {
  val datasource = MutableDataSource.unwrap(ds)

  /**
   * Any non-composite source returns null for every name.
   */
  override def getDataSource(name: String) = datasource match {
    case csrc: CompositeDataSource =>
      csrc.getDataSource(name)
    case _ =>
      null
  }
}
