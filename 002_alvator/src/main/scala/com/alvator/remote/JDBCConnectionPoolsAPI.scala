/*
 * Exposes the named pools held by ConnectionPool through the JDBCConnectionPools interface, taking
 * connections straight from each pool's data source.
 */
package com.alvator.remote

import java.sql.{Connection, SQLException}

import ambience.api.JDBCConnectionPools

object JDBCConnectionPoolsAPI extends JDBCConnectionPools {

  def list(): Set[String] = ConnectionPool.getPoolNames
  
  def getConnection(pool: String): Option[Connection] =
    ConnectionPool.getPool(pool).map(_.ds.getConnection)

  def getConnectionJ(pool: String): Connection =
    // An unknown pool name raises SQLException here instead of yielding None.
    getConnection(pool).getOrElse(throw new SQLException("Pool not available: " + pool))

}
