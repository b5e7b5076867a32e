/*
 * Reads each definition under elixir.data.mongodb once, when MongoDBMap is first accessed. Each
 * entry is keyed by its config key and pairs the loaded MDBConfig with that definition's database
 * string map.
 */
package codex.mongodb

import com.alvator.arch.LoggingHelper2
import com.alvator.mongodb.MDBConfig
import nucleus.Elixir

import scala.util.{Failure, Try}

object MongoDBConfig extends LoggingHelper2 {
  private lazy val config = Elixir.get[nucleus.Config]

  lazy val MongoDBMap: Map[String, MongoDBClient] = {
    val dataConfig = config.getConfig("elixir.data")

    // Definitions that fail to load are logged and skipped
    dataConfig.getConfig("mongodb").getKeySet().flatMap {
      key =>
        Try {
          val mdb = MDBConfig.load(config, "elixir.data.mongodb." + key)
          val map = mdb.config.getConfig(mdb.base).getStringMap("database")
          key -> MongoDBClient(mdb, map)
        }.recoverWith { case e =>
          log.error(s"Can't load elixir.data.mongodb definition: $e")
          Failure(e)
        }.toOption
    }.toMap
  }

  case class MongoDBClient(mdb: MDBConfig, databases: Map[String, String])
}
