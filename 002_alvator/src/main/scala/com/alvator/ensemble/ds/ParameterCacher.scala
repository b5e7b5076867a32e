/*
 * Rewrites a repository file's data source by loading it and saving it back through DSUtil2, but
 * only when the file is writable. Load or save failures are logged and rethrown; an unwritable
 * file raises IllegalStateException naming the current user and the path.
 */
package com.alvator.ensemble.ds

import com.alvator.arch._
import com.alvator.arch.security.Authentication
import com.alvator.v2.repository._
import java.lang.IllegalStateException

object ParameterCacher extends LoggingHelper2
{
  def update(fo: FileObject): Unit = {
    if (fo.canWrite) {
      log.info("Updating datasource to simplify parameter access")

      try {
        val ds = DSUtil2.load(fo)
        DSUtil2.save(fo, ds)
      } catch {
        case ex: Exception =>
          log.error("Unable to update datasource: " + ex)
          throw ex
      }
    } else {
      val msg = "Unable to cache parameters: " +
                Authentication.username +
                " does not have write permissions to " +
                fo.getPath
      throw new IllegalStateException(msg)
    }
  }
}
