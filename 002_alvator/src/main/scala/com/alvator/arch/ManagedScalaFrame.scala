package com.alvator.arch

import scala.swing._

import javax.swing.JFrame

class ManagedScalaFrame(val id: String, val titleString: String)
  extends Frame
{
  /**
   * Swaps the default Frame peer for a ManagedFrame, built on first access.
   */
  override lazy val peer: JFrame with RichWindow.InterfaceMixin =
    new ManagedFrame(id, titleString) with RichWindow.InterfaceMixin2 with SuperMixin

  def getFrame: JFrame = peer
}
