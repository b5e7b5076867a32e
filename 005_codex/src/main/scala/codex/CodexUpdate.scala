/*
 * Models a change to a record as data: each leaf case names a key and a value or amount, and
 * Combine nests other updates to be applied in sequence. UpdateLogic interprets these values
 * against an in-memory Document.
 */
package codex

/**
 * A change to a record, in the terms of MongoDB's update operators.
 */
sealed trait CodexUpdate

object CodexUpdate {
  final case class Combine(updates: Seq[CodexUpdate]) extends CodexUpdate
  final case class Set(key: String, value: CodexValue) extends CodexUpdate
  final case class Unset(key: String) extends CodexUpdate
  final case class Inc(key: String, amount: Number) extends CodexUpdate
  final case class Rename(from: String, to: String) extends CodexUpdate
  final case class Pull(key: String, value: CodexValue) extends CodexUpdate
  final case class Push(key: String, value: CodexValue) extends CodexUpdate
  final case class PushEach(key: String, options: PushOptions, values: Seq[CodexValue]) extends CodexUpdate
  final case class AddToSet(key: String, value: CodexValue) extends CodexUpdate
  final case class AddEachToSet(key: String, values: Seq[CodexValue]) extends CodexUpdate
  final case class CurrentTimestamp(key: String) extends CodexUpdate

  /**
   * A None position appends at the end and a None slice keeps every element; UpdateLogic.pushEach
   * handles negative values.
   */
  final case class PushOptions(position: Option[Int] = None, slice: Option[Int] = None)
}
