/*
 * Resolves a data source name by looking it up as a file in the Repository obtained through get,
 * loading it with DSUtil only when the file is marked as data.
 */
package com.alvator.repertoire

import com.alvator.data2.{DataSourceManager, IDataSource}
import com.alvator.v2.repository.{FileObject, Repository}
import nucleus.Elixir._

/**
  * Implementation of [[DataSourceManager]] that loads data sources from the repository.
  */
class StandaloneDSM extends DataSourceManager {
  override def getDataSource(context: DataSourceManager, name: String): IDataSource = {
    // The "repository:" prefix is optional, so "repository:x" and "x" resolve to the same file.
    val properName = name.stripPrefix("repository:")
    get[Repository].getFile(properName) match {
      case Some(fo: FileObject) if fo.isData => DSUtil.load(fo)
      // Missing and non-data files both yield null, so callers must null-check.
      case _ => null
    }
  }
}
