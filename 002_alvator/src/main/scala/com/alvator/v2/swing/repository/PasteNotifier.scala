/*
 * Swing notifier for a paste that shows progress in a ProgressMonitor, asks a yes/no question
 * before overwriting, and sounds the system beep. setTotalCount must run before message or close,
 * because it creates the monitor those calls use.
 */
package com.alvator.v2.swing.repository

import java.awt.{Component, Toolkit}
import javax.swing.{JOptionPane, ProgressMonitor}

class PasteNotifier(parent: Component) extends INotifier {

  private var progressMonitor : ProgressMonitor = null
  private var cancelled = false
  val title = "Paste"

  def beep(): Unit = {
    Toolkit.getDefaultToolkit.beep
  }

  def setTotalCount(total: Int): Unit = {
    progressMonitor = new ProgressMonitor(parent, title, "", 0, total)
  }

  /**
   * After the user presses cancel, the monitor is no longer updated and every later call returns
   * false.
   */
  def message(count: Int, s: String): Boolean = {
    if (!cancelled) {
      progressMonitor.setProgress(count)
      progressMonitor.setNote(s)

      cancelled = progressMonitor.isCanceled
    }

    !cancelled
  }

  def isOverwriteOk : Boolean = {
    val msg = "Paste will overwrite. Are you sure?"
    val ret = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION)
    ret == JOptionPane.YES_OPTION
  }

  def close(): Unit = {
    progressMonitor.close
  }

}
