/*
 * Gives a DerivativeGO its outline and opens its DerivativeWizard on the main frame.
 */
package com.alvator.canvas.extras

import java.awt.Shape
import java.awt.geom.GeneralPath

import com.alvator.arch.ElixirFrame
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.ensemble.canvas.DerivativeGO
import com.alvator.ensemble.wizard.derivative.DerivativeWizard
import nucleus.Elixir

object DerivativeGOHelper
{
  /**
   * The left edge runs from top + 10 to bottom - 10 while the right spans the full height; for a
   * rect with top 0 and bottom 60 the left side covers 10 to 50.
   */
  def getShape(go:DerivativeGO) : Shape =
  {
    val rect:RectangleEx = go.getRect
    val path:GeneralPath = new GeneralPath()
    path.moveTo(rect.left, rect.top + 10)
    path.lineTo(rect.right, rect.top)
    path.lineTo(rect.right, rect.bottom)
    path.lineTo(rect.left, rect.bottom - 10)
    path.closePath()

    path
  }

  def showProperties(go:DerivativeGO) : Unit =
  {
    val f:ElixirFrame = Elixir.get[ElixirFrame](classOf[ElixirFrame])
    f.showWizard(new DerivativeWizard(go))
  }
}
