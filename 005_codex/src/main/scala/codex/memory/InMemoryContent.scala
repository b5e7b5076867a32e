/*
 * Immutable holder for a vector of documents, with a shared empty instance.
 */
package codex.memory

import org.mongodb.scala.bson.collection.immutable.Document

object InMemoryContent {
  val empty: InMemoryContent = InMemoryContent(Vector.empty)
}
final case class InMemoryContent(records: Vector[Document])
