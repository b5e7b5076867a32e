/*
 * Gives sort graphics a trapezoid outline and opens a SortWizard for properties.
 */
package com.alvator.canvas.extras

import java.awt._
import java.awt.geom._

import com.alvator.arch._
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.wizard.sort._
import nucleus._

object SortGOHelper {
  def getShape(go: SortGO): Shape = {
    val rect = go.getRect
    val path: GeneralPath = new GeneralPath
    // The top edge is inset 10 pixels on each side: with left 0 and right 60 it runs from 10 to
    // 50, while the bottom spans 0 to 60.
    path.moveTo(rect.left + 10, rect.top)
    path.lineTo(rect.right - 10, rect.top)
    path.lineTo(rect.right, rect.bottom)
    path.lineTo(rect.left, rect.bottom)
    path.closePath
    path
  }

  def showProperties(go: SortGO): Unit = {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new SortWizard(go))
  }
}
