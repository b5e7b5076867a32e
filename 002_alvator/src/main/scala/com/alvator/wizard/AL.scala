/*
 * Wraps a no-argument function as an ActionListener that ignores the event.
 */
package com.alvator.wizard

import scala.language.`3.0-migration`

import java.awt.event._

object AL {
  def apply (fn: () => Unit) = {
    new ActionListener() {
      def actionPerformed(actionEvent: ActionEvent) {
        fn()
      }
    }
  }
}
