/*
 * Declares the asynchronous codex store. Every call returns a Task. Collections come from four
 * separate namespaces (main, admin, temp and log), and a named database is answered as an Option.
 * The companion holds the result shapes of delete, insert and update calls, with ids kept as
 * optional CodexValues.
 */
package codex

import nucleus.Task

/**
 * A store of codex collections: the main, admin, temp and log collections, plus named databases.
 */
trait CodexDB {
  def getCodexCollection(name: String): Task[CodexCollection]
  def getAdminCodexCollection(name: String): Task[CodexCollection]
  def getTempCodexCollection(name: String): Task[CodexCollection]
  def getLogCodexCollection(name: String): Task[CodexCollection]
  def getCodexCollectionNames: Task[Set[String]]
  def getTempCodexCollectionNames: Task[Set[String]]
  def getLogCodexCollectionNames: Task[Set[String]]
  def getCodexDatabaseNames: Task[Set[String]]
  def getCodexDatabase(name: String): Task[Option[CodexDatabase]]
}

object CodexDB {
  final case class DeleteResult(deletedCount: Long)
  final case class InsertOneResult(insertedId: Option[CodexValue])
  final case class InsertManyResult(insertedIds: List[Option[CodexValue]])
  final case class UpdateResult(matchedCount: Long, modifiedCount: Long, upsertedId: Option[CodexValue])
}
