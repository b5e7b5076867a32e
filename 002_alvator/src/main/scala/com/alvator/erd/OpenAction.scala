/*
 * File.Open action that hands its FileObject to the IViewModel from Elixir when the action fires.
 */
package com.alvator.erd

import java.awt.event.ActionEvent

import com.alvator.arch.IViewModel
import com.alvator.erd.reportdesigner.ERDAction
import com.alvator.v2.repository.FileObject
import nucleus.Elixir._

class OpenAction(fo : FileObject) extends ERDAction("File.Open") {
  override def actionPerformed(e: ActionEvent): Unit =
    get[IViewModel] openFile fo
}
