/*
 * Callbacks for reporting a counted operation's progress, confirming overwrites and closing.
 */
package com.alvator.v2.swing.repository

trait INotifier {
  def beep(): Unit
  def setTotalCount(total: Int): Unit
  def message(count: Int, s: String): Boolean
  def isOverwriteOk: Boolean
  def close(): Unit
}
