/*
 * Wraps a no-argument function as an ItemListener, ignoring the event itself.
 */
package com.alvator.wizard

import java.awt.event._

object IL {
  def apply (fn: () => Unit) = {
    new ItemListener() {
      def itemStateChanged(itemEvent: ItemEvent) = fn()
    }
  }
}
