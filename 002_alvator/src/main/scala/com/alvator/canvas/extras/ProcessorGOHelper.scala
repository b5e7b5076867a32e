/*
 * Gives processor graphics a plain rectangular outline over their rect, decorates the shared
 * in/out box with two cut corners, and opens a ProcessorWizard for properties.
 */
package com.alvator.canvas.extras

import java.awt._
import java.awt.geom._

import com.alvator.arch._
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.wizard.processor._
import nucleus._

object ProcessorGOHelper {
  def getShape(go: ProcessorGO): Shape = {
    val rect = go.getRect
    val path: GeneralPath = new GeneralPath
    path.moveTo(rect.left, rect.top)
    path.lineTo(rect.right, rect.top)
    path.lineTo(rect.right, rect.bottom)
    path.lineTo(rect.left, rect.bottom)
    path.closePath
    path
  }

  def drawBox(go: ProcessorGO, g: Graphics2D, shape: Shape): Unit = {
    InOutGOHelper.drawBox(go, g, shape)
    val rect = go.getRect
    // Draws 10-pixel diagonals across the top-left and bottom-right corners, in whatever color
    // InOutGOHelper.drawBox left set.
    g.drawLine(rect.left, rect.top + 10, rect.left + 10, rect.top)
    g.drawLine(rect.right, rect.bottom - 10, rect.right - 10, rect.bottom)
  }

  def showProperties(go: ProcessorGO): Unit = {
    val f = Elixir.get[ElixirFrame]
    f.showWizard(new ProcessorWizard(go))
  }
}
