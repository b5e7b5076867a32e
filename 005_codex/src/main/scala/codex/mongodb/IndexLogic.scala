package codex.mongodb

import codex.CodexIndex
import org.mongodb.scala.bson.conversions.Bson
import org.mongodb.scala.model.Indexes

/**
 * The keys of a CodexIndex as a MongoDB index specification.
 */
object IndexLogic {
  def apply(index: CodexIndex): Bson = index match {
    case CodexIndex.Ascending(field, _, _)  => Indexes.ascending(field)
    case CodexIndex.Descending(field, _, _) => Indexes.descending(field)
    case CodexIndex.ExpireAt(field)         => Indexes.ascending(field)
  }
}
