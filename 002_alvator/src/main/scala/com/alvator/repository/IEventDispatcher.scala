/*
 * Abstraction for delivering a file event tagged with an integer operation code.
 */
package com.alvator.repository

trait IEventDispatcher {
  def dispatch(ev:FileEvent, operation:Int): Unit
}
