/*
 * Builds a MongoDatabase handle for each configured alias in MongoDBMap the first time any pool is
 * looked up, then answers every later lookup from that fixed map. Each client definition becomes a
 * Task that makes a MongoClient, using either a builder object loaded by name or the default
 * builder, and then opens its aliased databases. A client that fails is logged and adds no
 * entries, as does a database name that cannot be opened.
 */
package codex.mongodb

import cats.effect.unsafe.implicits.global
import cats.implicits._
import codex.mongodb.MongoDBConfig._
import com.alvator.arch.LoggingHelper2
import com.alvator.mongodb._
import nucleus._
import nucleus.extensions._
import org.mongodb.scala._

import scala.util._

object MongoDBConnectionPool extends LoggingHelper2 {
  /**
   * Lazy, so the first caller blocks on unsafeRunSync while every client is built.
   */
  private lazy val dbMap = {
    if (MongoDBMap.isEmpty) {
      log.warn("No MongoDB pools defined")
    }
    val task = MongoDBMap.toList.traverse(pair => buildDefinition(pair._1, pair._2))
    // Merges the per-client maps with ++, so if two clients share an alias, the later one in the
    // list wins.
    val ret = task.map(list =>
      list.foldLeft(Map[String, MongoDatabase]())(_ ++ _)).unsafeRunSync()

    log.info(s"dbMap contains ${ret.keySet}")
    ret
  }

  def getPoolNames(): Set[String] = dbMap.keySet

  /** Builds every pool now rather than on first use. */
  def prestartPools(): Unit = getPoolNames()

  def getPool(name: String): Option[MongoDatabase] = dbMap.get(name)

  def getCollectionNames(name: String): Task[Set[String]] = {
    getPool(name) match {
      case Some(db) =>
        db.listCollectionNamesO.toListL.map(_.toSet)
      case None =>
        log.warn(s"MongoDB database not found: $name. Got [${getPoolNames().toList.sorted.mkString(",")}]")
        // An unknown name gives an empty set rather than a failed Task.
        Task.now(Set())
    }
  }

  private def buildDefinition(name: String, definition: MongoDBClient): Task[Map[String, MongoDatabase]] = {
    log.info(s"Building $name")
    Task.now(()) *>
        (ClientBuilderMechanism.build(definition).map(client => {
          log.info(s"Client $name created")
          definition.databases flatMap (tuple => {
            val (id, actual) = tuple
            // Try keeps one bad database name from dropping the client's other aliases.
            Try(client.getDatabase(actual)) match {
              case Success(db) =>
                log.info(s"$name: $id->$actual")
                Some(id -> db)
              case Failure(ex) =>
                log.error(s"Unable to get MongoDB database " + actual + ": " + ex)
                None
            }
          })
        }) onErrorHandleWith {
          // Only Exception is handled, so a build failure turns into an empty map instead of
          // failing the whole dbMap task.
          case ex: Exception =>
            log.error(s"Error building connection pool $name: " + ex, ex)
            Task.now(Map[String, MongoDatabase]())
        })
  }

  object ClientBuilderMechanism {
    def build(definition: MongoDBClient): Task[MongoClient] =
      getClientBuilder(definition).build(definition)
  }

  trait ClientBuilder {
    def build(definition: MongoDBClient): Task[MongoClient]
  }

  object DefaultClientBuilder extends ClientBuilder {
    def build(definition: MongoDBClient): Task[MongoClient] =
      Task(StandardMongoDB.buildMongoClient(definition.mdb))
  }

  def getClientBuilder(definition: MongoDBClient): ClientBuilder = {
    // A blank builder name, or any load failure or wrong type below, falls back to
    // DefaultClientBuilder, so building never stops here.
    if (definition.mdb.builder.nonEmpty) {
      val loader = Thread.currentThread.getContextClassLoader
      // Load the builder object named in the configuration by reflection
      Try {
        // A Scala object compiles to the class <name>$ whose static MODULE$ holds the instance
        Class.forName(definition.mdb.builder + "$", true, loader).getField("MODULE$").get(null)
      } match {
        case Success(cb: ClientBuilder) => cb
        case Success(other) =>
          log.error(s"Can't load client builder: ${definition.mdb.builder}, got " + other)
          DefaultClientBuilder
        case Failure(err) =>
          log.error(s"Can't load client builder: ${definition.mdb.builder}: $err")
          DefaultClientBuilder
      }
    } else {
      DefaultClientBuilder
    }
  }
}
