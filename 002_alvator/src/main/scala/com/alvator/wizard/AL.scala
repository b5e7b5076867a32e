package com.alvator.wizard

import java.awt.event._

/**
 * Wraps a no-argument function as an ActionListener; the event itself is ignored.
 */
object AL {
  def apply (fn: () => Unit) = {
    new ActionListener() {
      def actionPerformed(actionEvent: ActionEvent) {
        fn()
      }
    }
  }
}
