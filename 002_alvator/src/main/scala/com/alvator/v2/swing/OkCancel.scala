package com.alvator.v2.swing

import scala.swing.{Action, Button, Component, Dialog, FlowPanel}

/**
 * OK and Cancel buttons for a dialog: both close it, and isOk tells which one did.
 */
trait OkCancel { self: Dialog =>

  private var m_Ok = false

  def isOk: Boolean = m_Ok

  val ok: Button = new Button(Action("OK") { m_Ok = true; self.close() })

  val cancel: Button = new Button(Action("Cancel") { m_Ok = false; self.close() })

  /**
   * The panel holding the buttons, to be put at the bottom of the dialog.
   */
  lazy val south: Component = new FlowPanel(FlowPanel.Alignment.Right)(ok, cancel)
}
