/*
 * Adapts a MongoDB client, looked up lazily through Elixir, to the CodexDB interface. The
 * collection getters differ only in which database they read from (main, admin, temp or logs), and
 * each wraps the result in a MongoDBCodexCollection inside a Task. Name listings drain a reactive
 * publisher into a Set, and named databases come from MongoDBConnectionPool.
 */
package codex.mongodb

import codex.{CodexCollection, CodexDB, CodexDatabase}
import com.alvator.mongodb.{MongoDB, RichMongoCollection, RichMongoDatabase}
import nucleus.{Elixir, FromReactivePublisher, Task}

class MongoDBCodexDB extends CodexDB {
  /**
   * Resolved on first access, so Elixir must hold a MongoDB by then.
   */
  lazy val mongoDB: MongoDB = Elixir.get[MongoDB]

  def getCodexCollection(name: String): Task[CodexCollection] =
    Task { new MongoDBCodexCollection(new RichMongoCollection(mongoDB.database.getCollection(name))) }

  def getAdminCodexCollection(name: String): Task[CodexCollection] =
    Task { new MongoDBCodexCollection(new RichMongoCollection(mongoDB.admin.getCollection(name))) }

  def getTempCodexCollection(name: String): Task[CodexCollection] =
    Task { new MongoDBCodexCollection(new RichMongoCollection(mongoDB.temp.getCollection(name))) }

  def getLogCodexCollection(name: String): Task[CodexCollection] =
    Task { new MongoDBCodexCollection(new RichMongoCollection(mongoDB.logs.getCollection(name))) }

  def getCodexCollectionNames: Task[Set[String]] =
    // Streams the names from the publisher and collects them, so repeated names collapse in the
    // Set.
    FromReactivePublisher[String](mongoDB.database.listCollectionNames()).compile.to(Set)

  def getTempCodexCollectionNames: Task[Set[String]] =
    FromReactivePublisher[String](mongoDB.temp.listCollectionNames()).compile.to(Set)

  def getLogCodexCollectionNames: Task[Set[String]] =
    FromReactivePublisher[String](mongoDB.logs.listCollectionNames()).compile.to(Set)

  def getCodexDatabaseNames: Task[Set[String]] = Task { MongoDBConnectionPool.getPoolNames() }

  def getCodexDatabase(name: String): Task[Option[CodexDatabase]] =
    // Yields None when the pool has no database under that name.
    Task { MongoDBConnectionPool.getPool(name).map(db => new MongoDBCodexDatabase(new RichMongoDatabase(db))) }
}
