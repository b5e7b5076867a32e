/*
 * Contract for canvas items that paint themselves, report paint bounds and hit-test points.
 */
package com.alvator.canvas.corego

import com.alvator.canvas.geometry.RectangleEx
import java.awt.{Graphics2D, Point}

trait Drawable {
  def getPaintRect: RectangleEx
  def contains(pt: Point): Boolean
  def draw(g: Graphics2D): Unit
}
