/*
 * Lists the named MongoDB databases and looks one up by name.
 */
package ambience.api

import com.alvator.mongodb.RichMongoDatabase

/**
 * The named MongoDB databases.
 */
trait MongoDBConnectionPools {

  def list(): Set[String]

  def getDatabase(pool: String): Option[RichMongoDatabase]
}
