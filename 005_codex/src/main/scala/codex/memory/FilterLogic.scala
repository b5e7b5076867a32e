/*
 * Wraps a CodexFilter so that matching a document delegates to filter.matches.
 */
package codex.memory

import codex.CodexFilter
import org.mongodb.scala.bson.collection.immutable.Document

class FilterLogic(filter: CodexFilter) {

  def matches(doc: Document): Boolean = filter.matches(doc)
}
