/*
 * Wraps a Hikari data source, with optional catalog, schema and table patterns, and hands out its
 * connections as deferred tasks.
 */
package com.alvator.remote

import java.sql.Connection

import com.zaxxer.hikari._

import nucleus._

final case class HikariPool(
  ds: HikariDataSource,
  optCatalogPattern: Option[String],
  optSchemaPattern: Option[String],
  optTablePattern: Option[String]
) {

  def getConnectionT: Task[Connection] = Task(ds.getConnection())

  def closeConnectionT(connection: Connection) = Task(connection.close())

  def use[T](fn: Connection => Task[T]): Task[T] =
    // The bracket closes the borrowed connection once fn's task ends, so fn must not keep the
    // connection afterwards.
    getConnectionT.bracket(fn)(closeConnectionT)
    
}
