/*
 * Builds the join object's outline, opens its wizard, and keeps its key pairs as JoinNode objects
 * linked by outgoing Owns relationships.
 */
package com.alvator.canvas.extras
import scala.language.`3.0-migration`

import java.awt.Shape
import java.awt.geom.GeneralPath

import com.alvator.arch.ElixirFrame
import com.alvator.canvas.graph.RelType
import com.alvator.ensemble.canvas.{JoinGO, JoinNode}
import com.alvator.ensemble.wizard.join.JoinWizard

import nucleus.Elixir

object JoinGOHelper {
  /*
   *  Helper methods for graphic object
   */
  def getShape(go: JoinGO): Shape = {
    val rect = go.getRect
    val vcenter: Float = rect.verticalCenter
    // Depth of the left notch; a height of 70 gives 10 pixels above and below the centre.
    val offset = rect.height / 7
    val path = new GeneralPath
    path.moveTo(rect.left,rect.top)
    // The right end narrows to a point 20 pixels deep at the vertical centre, and the left side is
    // indented 10 pixels.
    path.lineTo(rect.right-20,rect.top)
    path.lineTo(rect.right,vcenter)
    path.lineTo(rect.right-20,rect.bottom)
    path.lineTo(rect.left,rect.bottom)
    path.lineTo(rect.left,vcenter+offset)
    path.lineTo(rect.left+10,vcenter)
    path.lineTo(rect.left,vcenter-offset)
    path.closePath
    path
  }
  def showProperties(go: JoinGO) {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new JoinWizard(go))
  }

  /**
   * Drops every outgoing Owns relationship, which is how addJoin stores each pair.
   */
  def removeAllJoins(go: JoinGO) { go.removeOutRelationships(RelType.Owns) }

  def addJoin(go: JoinGO, secondary: String, primary: String) {
    val node = new JoinNode(secondary,primary)
    go.connectTo(node,RelType.Owns)
  }
}
