/*
 * Turns a CodexUpdate tree into the driver's Bson update document. Each case maps to the matching
 * Updates call, and Combine recurses so nested combinations become one combined update.
 */
package codex.mongodb

import codex.CodexUpdate
import codex.CodexUpdate._
import org.mongodb.scala.model.{PushOptions, Updates}

object UpdateLogic {

  def apply(u: CodexUpdate): org.mongodb.scala.bson.conversions.Bson = {
    u match {
      case Combine(updates) =>
        Updates.combine(updates.map(alg => apply(alg)): _*)
      // Set is CodexUpdate.Set from the wildcard import, not the collection type.
      case Set(key, value) => Updates.set(key, value)
      case Unset(key) => Updates.unset(key)
      case Inc(key, amount) => Updates.inc(key, amount)
      case Rename(from, to) => Updates.rename(from, to)
      case Pull(key, value) => Updates.pull(key, value)
      case Push(key, value) => Updates.push(key, value)
      case PushEach(key, options, values) => Updates.pushEach(key, pushLogic(options), values: _*)
      case AddToSet(key, value) => Updates.addToSet(key, value)
      case AddEachToSet(key, values) => Updates.addEachToSet(key, values: _*)
      case CurrentTimestamp(key) => Updates.currentDate(key)
    }

  }

  def pushLogic(options: CodexUpdate.PushOptions): PushOptions = {
    // Copies only the options that are defined, and anything absent keeps the driver's PushOptions
    // default.
    val ret = new PushOptions()
    options.position foreach(p => ret.position(p))
    options.slice foreach(s =>ret.slice(s))
    ret
  }
}
