package codex.mongodb

import java.util.concurrent.TimeUnit

import codex.CodexIndex

/**
 * The options of a CodexIndex for MongoDB. An ExpireAt index removes a document once the time in
 * its field has passed.
 */
object IndexOptions {
  def apply(index: CodexIndex): org.mongodb.scala.model.IndexOptions = {
    val ret = org.mongodb.scala.model.IndexOptions()
    index.sparse.foreach(s => ret.sparse(s))
    index.unique.foreach(u => ret.unique(u))
    index match {
      case _: CodexIndex.ExpireAt => ret.expireAfter(0L, TimeUnit.SECONDS)
      case _                      => ret
    }
  }
}
