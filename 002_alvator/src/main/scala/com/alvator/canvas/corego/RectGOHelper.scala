/*
 * Moves, repositions, resizes and draws rectangle graphic objects by editing their rect in place
 * through getUnsafeRect. Moves and resizes clamp the rect into the parent's child rect afterwards
 * with limitTo. Handle ids 1 to 4 run clockwise from top-left and are shared by buildHandles,
 * getHandlePoint and setHandlePoint.
 */
package com.alvator.canvas.corego

import java.awt.{Color, Cursor, Graphics2D, Point}

import com.alvator.canvas.GeometrySugar._
import com.alvator.canvas.TextSugar._
import com.alvator.canvas.geometry.RectangleEx
import GOExtras._

object RectGOHelper {

  def moveRect(go: RectGO, offx: Int, offy: Int): Unit = {
    val rect: RectangleEx = go.getUnsafeRect
    rect.move(offx, offy)
    // limit the move inside the parent
    val parent = go.getParentGO
    rect.limitTo(getChildRect(parent))
  }

  def setPoint(pt: Point, go: RectGO) = {
    val rect: RectangleEx = go.getUnsafeRect
    // Right and bottom are set before left and top move, so width and height still hold the old
    // size; e.g. width 40 and pt.x 100 give right 140, then left 100.
    rect.right = pt.x + rect.width
    rect.bottom = pt.y + rect.height
    rect.left = pt.x
    rect.top = pt.y
  }

  def buildHandles(go: RectGO, editable: Boolean) = {
    val ho = HandleOwner(go)
    List[Handle](
      Handle(1, ho, Cursor.NW_RESIZE_CURSOR, editable),
      Handle(2, ho, Cursor.NE_RESIZE_CURSOR, editable),
      Handle(3, ho, Cursor.SE_RESIZE_CURSOR, editable),
      Handle(4, ho, Cursor.SW_RESIZE_CURSOR, editable)
    )
  }

  def getHandlePoint(h: Handle, go: RectGO): Option[Point] = {
    val rc: RectangleEx = go.getRect

    h.getId match {
      case 1 => Some(new Point(rc.left, rc.top))
      case 2 => Some(new Point(rc.right, rc.top))
      case 3 => Some(new Point(rc.right, rc.bottom))
      case 4 => Some(new Point(rc.left, rc.bottom))
      case _ => assert(false, "dead end"); None
    }
  }

  def setHandlePoint(h: Handle, pt: Point, go: RectGO) = {
    val rc: RectangleEx = go.getUnsafeRect
    val minSize = go.getMinSize
    h.getId match {
      case 1 =>
        rc.left = pt.x
        // Only the dragged edges move; if one makes the rect too small, it is pushed back so the
        // size equals the minimum, e.g. right 100, minimum width 20 and pt.x 95 give left 80.
        if (rc.width < minSize.width) rc.left = rc.right - minSize.width
        rc.top = pt.y
        if (rc.height < minSize.height) rc.top = rc.bottom - minSize.height
      case 2 =>
        rc.right = pt.x
        if (rc.width < minSize.width) rc.right = rc.left + minSize.width
        rc.top = pt.y
        if (rc.height < minSize.height) rc.top = rc.bottom - minSize.height
      case 3 =>
        rc.right = pt.x
        if (rc.width < minSize.width) rc.right = rc.left + minSize.width
        rc.bottom = pt.y
        if (rc.height < minSize.height) rc.bottom = rc.top + minSize.height
      case 4 =>
        rc.left = pt.x
        if (rc.width < minSize.width) rc.left = rc.right - minSize.width
        rc.bottom = pt.y
        if (rc.height < minSize.height) rc.bottom = rc.top + minSize.height
      case _ => assert(false, "dead end")
    }
    // limit the resize to inside of parent
    val parent = go.getParentGO
    // Clamping to the parent runs after the minimum-size correction.
    rc.limitTo(getChildRect(parent))
  }

  def drawBox(g: Graphics2D, go: RectGO) = {
    val rc: RectangleEx = go.getRect

    // Fills white first, then draws the black outline over the same rect.
    g.setColor(Color.white)
    g.fillRect(rc.left, rc.top, rc.width, rc.height)
    g.setColor(Color.black)
    g.drawRect(rc.left, rc.top, rc.width, rc.height)
  }

}
