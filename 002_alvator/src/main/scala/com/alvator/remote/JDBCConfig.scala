package com.alvator.remote

import java.io.File
import java.util.Properties

import nucleus.{Config, Crypt, Elixir}

/**
 * The JDBC connection pools named in the config under elixir.data.jdbc.connection-pools. Each
 * pool gives its Hikari properties inline ("properties") and/or in a file ("file", read by the
 * configured ConnectionPoolLoader; inline values win), and optional catalog, schema and table
 * patterns that limit what schema browsing shows.
 */
object JDBCConfig {

  final case class PoolConfig(
    properties: Map[String, String],
    optCatalogPattern: Option[String],
    optSchemaPattern: Option[String],
    optTablePattern: Option[String])

  val Base = "elixir.data.jdbc"

  private def config: Config = Elixir.get[Config]

  private def optString(c: Config, key: String): Option[String] =
    if (c.hasPath(key)) Some(c.getString(key)) else None

  lazy val ConnectionPoolImplementation: String =
    optString(config, s"$Base.connection-pool.implementation").getOrElse("hikari")

  lazy val ConnectionPoolMap: Map[String, PoolConfig] =
    if (!config.hasPath(s"$Base.connection-pools")) Map.empty
    else config.getConfigMap(s"$Base.connection-pools").map { case (name, c) => name -> poolConfig(c) }

  private def poolConfig(c: Config): PoolConfig = {
    val fromFile = optString(c, "file").map(f => ConnectionPoolLoader.load(new File(f))).getOrElse(Map.empty)
    val inline = if (c.hasPath("properties")) c.getStringMap("properties") else Map.empty[String, String]
    PoolConfig(fromFile ++ inline, optString(c, "catalog-pattern"), optString(c, "schema-pattern"), optString(c, "table-pattern"))
  }

  /**
   * The properties for HikariConfig; values written as {enc:...} are decrypted.
   */
  def prepareProperties(props: Map[String, String]): Properties = {
    val crypt = Elixir.get[Crypt]
    val ret = new Properties()
    props.foreach { case (k, v) => ret.setProperty(k, crypt.encPrefixDecrypt(v)) }
    ret
  }
}
