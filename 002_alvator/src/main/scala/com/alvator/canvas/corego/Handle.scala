/*
 * A small square grip with no position of its own. Its point is read from and written to the owner
 * by id. The square around that point is used for both drawing and hit-testing.
 */
package com.alvator.canvas.corego

import com.alvator.canvas.geometry.RectangleEx
import scala.swing.Graphics2D
import java.awt.event.MouseEvent
import java.awt.{Color, Cursor, Point}

object Handle {
  val HANDLESZ = 3
  val HANDLECOLOR = Color.green
  val DISABLEDHANDLECOLOR = Color.gray
}

case class Handle(id: Int, o: HandleOwner, cursorId: Int, moveable: Boolean) extends Drawable  {
  val cursor = new Cursor(cursorId)

  def getId = id

  def getOwner = o

  /**
   * Becomes null when the owner returns None.
   */
  def getPoint: Point = o.getHandlePoint(this).orNull

  def setPoint(p: Point): Unit = o.setHandlePoint(this, p)

  def contains(p: Point) = this.getPaintRect.contains(p)

  def getCursor = cursor

  def getPaintRect: RectangleEx = {
    val pt = this.getPoint
    val rc = new RectangleEx(pt.x, pt.y)
    // The rectangle starts at the handle point and is grown by HANDLESZ.
    rc.grow(Handle.HANDLESZ)
    rc
  }

  def isMoveable: Boolean = moveable

  def mouseDragged(e: MouseEvent): Unit = {}

  def mousePressed(e: MouseEvent): Unit = {}

  def mouseReleased(e: MouseEvent): Unit = {}

  def mouseClicked(e: MouseEvent): Unit = {}

  def draw(g: Graphics2D): Unit = {
    val rc = this.getPaintRect

    // Handles that can't be moved get the gray fill, but both kinds get the same black outline.
    if (moveable) {
      g.setColor(Handle.HANDLECOLOR)
    } else {
      g.setColor(Handle.DISABLEDHANDLECOLOR)
    }

    g.fillRect(rc.left, rc.top, rc.width, rc.height)
    g.setColor(Color.black)
    g.drawRect(rc.left, rc.top, rc.width, rc.height)
  }
}
