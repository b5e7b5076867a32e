/*
 * Holds a JDBC dialect's name, batch size, type and property maps.
 */
package com.alvator.qb.jdbc

object JDBCDialect {
  val empty = JDBCDialect("", 0, Map.empty, Map.empty)
}

case class JDBCDialect(name: String, batchSize: Int, dataTypes: Map[String, String],
    properties: Map[String, String])
