/*
 * Execution context that runs each task later on the Swing event dispatch thread.
 */
package com.alvator.arch

import concurrent.ExecutionContext
import javax.swing.SwingUtilities

object SwingRunner:
  val executionContext: ExecutionContext = ExecutionContext.fromExecutor {
    (command: Runnable) => SwingUtilities.invokeLater(command)
  }

  def isSwingThread = SwingUtilities.isEventDispatchThread()
