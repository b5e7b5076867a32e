/*
 * Exposes one pooled RichMongoDatabase as a CodexDatabase, collects its streamed collection names
 * into a Set and wraps named collections in Tasks.
 */
package codex.mongodb

import codex.{CodexCollection, CodexDatabase}
import com.alvator.mongodb.RichMongoDatabase
import nucleus.Task

class MongoDBCodexDatabase(db: RichMongoDatabase) extends CodexDatabase {
  def getCodexCollectionNames: Task[Set[String]] = db.listCollectionNamesO.compile.to(Set)

  def getCodexCollection(name: String): Task[CodexCollection] =
    Task { new MongoDBCodexCollection(db.getRichCollection(name)) }
}
