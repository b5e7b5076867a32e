/*
 * Wraps a ManagedFrame as the Swing peer of a scala.swing Frame, exposed as a JFrame.
 */
package com.alvator.arch

import scala.swing._

import javax.swing.JFrame

class ManagedScalaFrame(val id: String, val titleString: String)
  extends Frame
{
  override lazy val peer: JFrame with InterfaceMixin2 =
    new ManagedFrame(id, titleString) with InterfaceMixin2 with SuperMixin

  def getFrame: JFrame = peer
}
