/*
 * Builds the outline of a data drop graphic and opens its properties wizard. The outline is an
 * arrow-like band pointing right, with a notch cut into its left edge.
 */
package com.alvator.canvas.extras
import scala.language.`3.0-migration`

import java.awt.Shape
import java.awt.geom.GeneralPath

import com.alvator.arch.ElixirFrame
import com.alvator.ensemble.canvas.DataDropGO
import com.alvator.ensemble.wizard.datastore.DataDropWizard
import nucleus.Elixir

object DataDropGOHelper {
  def getShape(go: DataDropGO): Shape = {
    val rect = go.getRect()

    val path = new GeneralPath()
    path.moveTo(rect.left, rect.top)
    // The right side tapers to a point at the vertical center, 10 units beyond where the top and
    // bottom edges stop. The left side is notched 10 units inward at the same height.
    path.lineTo(rect.right - 10f, rect.top)
    path.lineTo(rect.right, rect.verticalCenter())
    path.lineTo(rect.right - 10f, rect.bottom)
    path.lineTo(rect.left, rect.bottom)
    path.lineTo(rect.left + 10f, rect.verticalCenter())
    path.closePath()

    path
  }

  def showProperties(go: DataDropGO) {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new DataDropWizard(go))
  }
}
