/*
 * Builds the six-sided outline of parameters graphics and opens their ParametersWizard.
 */
package com.alvator.canvas.extras

import java.awt._
import java.awt.geom._

import com.alvator.arch._
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.wizard.parameters._
import nucleus._

object ParametersGOHelper {
  def getShape(go: ParametersGO): Shape = {
    val rect = go.getRect
    // Integer halves: for width 90 and height 41, w is 30 and h is 20, so the right point lies at
    // top+20 and the left point at bottom-20, one pixel lower.
    val w: Int = rect.width / 3
    val h: Int = rect.height / 2
    val path: GeneralPath = new GeneralPath
    path.moveTo(rect.left + w, rect.top)
    path.lineTo(rect.right - w, rect.top)
    path.lineTo(rect.right, rect.top + h)
    path.lineTo(rect.right - w, rect.bottom)
    path.lineTo(rect.left + w, rect.bottom)
    path.lineTo(rect.left, rect.bottom - h)
    path.closePath
    path
  }

  def showProperties(go: ParametersGO): Unit = {
    val f = Elixir.get[ElixirFrame]
    f.showWizard(new ParametersWizard(go))
  }
}
