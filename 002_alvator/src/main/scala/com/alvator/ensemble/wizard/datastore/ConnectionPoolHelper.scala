/*
 * Lists the JDBC connection pool names from Elixir as an array, in natural string order.
 */
package com.alvator.ensemble.wizard.datastore

import ambience.api.JDBCConnectionPools
import nucleus._

object ConnectionPoolHelper {
  def getPool: Array[String] = {
    val connectionPools = Elixir.get[JDBCConnectionPools]
    connectionPools.list().toList.sorted.toArray
  }
}
