/*
 * One named database of a CodexDB, listing and opening its collections.
 */
package codex

import nucleus.Task

trait CodexDatabase {
  def getCodexCollectionNames: Task[Set[String]]
  def getCodexCollection(name: String): Task[CodexCollection]
}
