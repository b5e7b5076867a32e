/*
 * Builds the outline of a concat graphic and opens its properties wizard. The outline is the
 * graphic's rectangle with a small inward V notch cut into the middle of both its left and right
 * edges.
 */
package com.alvator.canvas.extras
import scala.language.`3.0-migration`

import java.awt.Shape
import java.awt.geom.GeneralPath

import com.alvator.arch.ElixirFrame
import com.alvator.ensemble.canvas.ConcatGO
import com.alvator.ensemble.wizard.concat.ConcatWizard
import nucleus.Elixir

object ConcatGOHelper {
  def getShape(go: ConcatGO): Shape = {
    val rect = go.getRect()
    val vcenter = rect.verticalCenter()
    // The notch spans offset above and below the vertical center and dips 5 units inward. For a
    // height of 70 the offset is 10, so each notch runs from center−10 to center+10.
    val offset = rect.height / 7

    val path = new GeneralPath()
    path.moveTo(rect.left, rect.top)
    path.lineTo(rect.right, rect.top)
    path.lineTo(rect.right, vcenter - offset)

    path.lineTo(rect.right - 5f, vcenter)

    path.lineTo(rect.right, vcenter + offset)
    path.lineTo(rect.right, rect.bottom)
    path.lineTo(rect.left, rect.bottom)
    path.lineTo(rect.left, vcenter + offset)

    path.lineTo(rect.left + 5f, vcenter)

    path.lineTo(rect.left, vcenter - offset)
    path.closePath()

    path
  }

  def showProperties(go: ConcatGO) {
    val f = Elixir.get[ElixirFrame]
    f.showWizard(new ConcatWizard(go))
  }
}
