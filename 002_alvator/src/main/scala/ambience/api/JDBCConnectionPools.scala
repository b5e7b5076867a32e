package ambience.api

import java.sql.Connection

/**
 * The named JDBC connection pools.
 */
trait JDBCConnectionPools {

  def list(): Set[String]

  /**
   * A connection from the pool, which the caller closes; None when there is no such pool.
   */
  def getConnection(pool: String): Option[Connection]
}
