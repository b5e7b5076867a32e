/*
 * Keeps built pools in a concurrent map keyed by pool name, building each one from the configured
 * pool map. A reset replaces any earlier entry, and prestarting builds every configured name in
 * sorted order. Lookups return an Option, or null through the Java-facing variant. A build logs
 * and yields None when the implementation setting isn't "hikari", the name has no configuration,
 * or construction throws.
 */
package com.alvator.remote

import com.alvator.arch.LoggingHelper2
import com.alvator.remote.JDBCConfig.ConnectionPoolMap
import com.zaxxer.hikari.{HikariConfig, HikariDataSource}

import java.util.concurrent.ConcurrentHashMap
import scala.collection.concurrent.{Map => CMap}
import scala.jdk.CollectionConverters._
import scala.util.{Failure, Success, Try}

object ConnectionPool extends LoggingHelper2 {
	private val cache: CMap[String, HikariPool] = new ConcurrentHashMap[String, HikariPool]().asScala

	def getPoolNames: Set[String] = cache.keySet.toSet

	def prestartPools(): Unit = {
		ConnectionPoolMap.keySet.toList.sorted.foreach { name =>
			resetPool(name)
		}
	}

	def getPoolJ(name: String): HikariPool = getPool(name).orNull

	def getPool(name: String): Option[HikariPool] = ConnectionPool.synchronized {
		cache.get(name)
	}

	def resetPool(name: String): Unit = {
		// A failed build leaves any pool already cached under this name in place; only a
		// successful build overwrites it.
		buildPool(name).map { pool =>
			cache.put(name, pool)
		}
	}

	private def buildPool(name: String): Option[HikariPool] = {
		JDBCConfig.ConnectionPoolImplementation match {
			case "hikari" =>
			case other =>
				log.error("Unknown connection pool implementation: " + other)
				return None
		}
		try {
			log.info("Building " + name)
			ConnectionPoolMap.get(name) match {
				case Some(poolConfig) =>
					val props = JDBCConfig.prepareProperties(poolConfig.properties)
					val hconfig = new HikariConfig(props)

					// Wrapping data-source creation in Try turns a failure there into a logged
					// None instead of an exception.
					Try(HikariPool(new HikariDataSource(hconfig), poolConfig.optCatalogPattern, poolConfig.optSchemaPattern, poolConfig.optTablePattern)) match {
						case Success(pool) =>
							log.debug("Built pool " + name + ": " + pool)
							Some(pool)

						case Failure(ex) =>
							log.error("Cannot build pool " + name + ": " + ex)
							None
					}

				case None =>
					log.error("No connection-pool defined for " + name)
					None
			}

		} catch {
			case ex: Exception =>
				log.error("Error loading connection pool " + name + ": " + ex, ex)
				None
		}
	}
}
