/*
 * onEDT wraps a by-name block in a Runnable and queues it with invokeLater, so it runs later, not
 * immediately.
 */
package com.alvator.connector

object Swing {
  import javax.swing._

  final def Runnable(f: => Unit): Runnable = new Runnable { def run() = f }

  final def onEDT(op: => Unit): Unit = SwingUtilities.invokeLater(Runnable(op))
}
