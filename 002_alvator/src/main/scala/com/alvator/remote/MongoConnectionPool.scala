/*
 * Adapts the codex MongoDBConnectionPool object, imported as pool, to the MongoDBConnectionPools
 * interface. Each method forwards to it, and getDatabase wraps the result in RichMongoDatabase.
 */
package com.alvator.remote

import scala.jdk.CollectionConverters._

import ambience.api.MongoDBConnectionPools
import codex.mongodb.{MongoDBConnectionPool => pool}
import com.alvator.mongodb.RichMongoDatabase
import nucleus.Task
import org.mongodb.scala.{MongoDatabase => MDB}

object MongoConnectionPool extends MongoDBConnectionPools {

  def getPoolNames(): Set[String] = pool.getPoolNames()

  def getPoolNamesJ(): java.util.List[String] = {
    // Converts the name set into a Java list for Java callers. The order follows set iteration.
    pool.getPoolNames().toList.asJava
  }

  def prestartPools(): Unit = pool.prestartPools()

  def getPool(name: String): Option[MDB] = pool.getPool(name)

  def getCollectionNames(name: String): Task[Set[String]] = {
    pool.getCollectionNames(name)
  }

  /**
   * Returns the same names as getPoolNames.
   */
  override def list(): Set[String] = pool.getPoolNames()

  override def getDatabase(pool: String): Option[RichMongoDatabase] = {
    // the parameter shadows the "pool" alias, so the framework object is named in full
    codex.mongodb.MongoDBConnectionPool.getPool(pool).map(db => new RichMongoDatabase(db))
  }
}
