/*
 * Gives a filter shape its outline and opens its property wizard. getShape runs a closed path from
 * the top-left corner to the centre, along a band to the right edge, back to the centre, and down
 * to the bottom-left corner.
 */
package com.alvator.canvas.extras

import java.awt.Shape
import java.awt.geom.GeneralPath

import com.alvator.arch.ElixirFrame
import com.alvator.ensemble.canvas.FilterGO
import com.alvator.ensemble.wizard.filter.FilterWizard
import nucleus.Elixir

object FilterGOHelper {
  def getShape(go: FilterGO): Shape = {
    val rect = go.getRect
  
    val path = new GeneralPath
    val hcenter = rect.horizontalCenter
    val vcenter = rect.verticalCenter
    // The band reaches one sixth of the height on each side of the centre; a height of 60 gives a
    // band 20 tall.
    val thinHeight = rect.height / 6

    path.moveTo(rect.left, rect.top)
    path.lineTo(hcenter, vcenter - thinHeight)
    path.lineTo(rect.right, vcenter - thinHeight)
    path.lineTo(rect.right, vcenter + thinHeight)
    path.lineTo(hcenter, vcenter + thinHeight)
    path.lineTo(rect.left, rect.bottom)
    path.closePath()
    path
  }
  
  def showProperties(go: FilterGO): Unit = {
    val f = Elixir.get(classOf[ElixirFrame])
    
    f.showWizard(new FilterWizard(go))
  }
}
