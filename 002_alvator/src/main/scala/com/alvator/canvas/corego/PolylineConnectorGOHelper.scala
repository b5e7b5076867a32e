/*
 * Gives a polyline connector a draggable handle for each inner node, on top of the generic
 * connector handles for its two ends, and a popup menu to insert or delete inner nodes. Handle ids
 * at or above HANDLE_ID_BASE map to inner point indices, while ids 1 and 2 map to the start and
 * stop ends. Adding or removing a node swaps in a new point array, rebuilds the selection cache
 * and repaints the affected area grown by the handle size.
 */
package com.alvator.canvas.corego

import java.awt.{Cursor, Point}
import java.awt.event.{ActionEvent, ActionListener}

import javax.swing.{JMenuItem, JPopupMenu}
import com.alvator.canvas.I18N._
import com.alvator.canvas.extras.DiagramExtras
import com.alvator.canvas.geometry.Geometry
import com.alvator.canvas.GeometrySugar._

import scala.collection.mutable.ListBuffer

object PolylineConnectorGOHelper {

  /**
   * Inner-node handle ids start here, so id 100 is point index 1; setHandlePoint sends ids below
   * this to the start and stop cases 1 and 2.
   */
  protected val HANDLE_ID_BASE = 100
  /**
   * Pixel distance under which a point counts as hitting an inner node, used by both hitsNode and
   * removeNode.
   */
  protected val HIT_RADIUS = 6

  protected class AddNodeListener(go: PolylineConnectorGO, m_Pt: Point) extends ActionListener {
    override def actionPerformed(e: ActionEvent): Unit = {
      PolylineConnectorGOHelper.addNewNode(go, m_Pt)
    }
  }

  protected  class DeleteNodeListener (go: PolylineConnectorGO, m_Pt: Point) extends ActionListener {
    override def actionPerformed(e: ActionEvent): Unit ={
      PolylineConnectorGOHelper.removeNode(go, m_Pt)
    }
  }

  def buildHandles(go: PolylineConnectorGO, editable: Boolean): List[Handle] = {
    val ho = HandleOwner(go)
    val list = new ListBuffer[Handle]()
    // Only inner points get handles here: with 4 points, i runs 1 to 2, giving ids 100 and 101,
    // and the end handles come from ConnectorGOHelper.
    for (i <-1 until go.getPoints.length - 1) {
      list += new Handle(i - 1 + HANDLE_ID_BASE, ho, Cursor.MOVE_CURSOR, editable)
    }
    (list ++ ConnectorGOHelper.buildHandles(go, editable)).toList
  }

  def getHandlePoint(h: Handle, go: PolylineConnectorGO): Option[Point] = {
    h.getId match {
      // Reverses the id mapping in buildHandles, so id 101 reads point index 2.
      case i if i >= HANDLE_ID_BASE => Some(go.getPoints(i - HANDLE_ID_BASE + 1))
      case _ => ConnectorGOHelper.getHandlePoint(h, go)
    }
  }

  def setHandlePoint(h: Handle, pt: Point, go: PolylineConnectorGO): Unit = {
    val id = h.getId
    val pts = go.getPoints
    val unsafepts = go.getUnsafePoints

    if (id >= HANDLE_ID_BASE) {
      val i = id - HANDLE_ID_BASE + 1
      if (i > 0) {
        ConnectorGOHelper.alignPoint(pt, pts(i - 1))
      }
      // The dragged point is aligned against each neighbouring point before it is stored.
      if (i < pts.length - 1) {
        ConnectorGOHelper.alignPoint(pt, pts(i + 1))
      }
      // Writes straight into the live point array, with coordinates clamped to be non-negative.
      unsafepts(i).x = Math.max(0, pt.x)
      unsafepts(i).y = Math.max(0, pt.y)
    }
    else id match {
      // Id 1 is the start end: it is aligned against the first inner point, then snapped to the
      // start part's edge.
      case 1 =>
        ConnectorGOHelper.alignPoint(pt, pts(1))

        val part = go.getStart
        val pt1 = part.snapToEdge(pt)
        part.setPoint(pt1)
      case 2 =>
        ConnectorGOHelper.alignPoint(pt, pts(pts.length - 2))
        val part = go.getStop
        val pt2 = part.snapToEdge(pt)
        part.setPoint(pt2)
      case _ => assert(false, "dead end")
    }
  }

  def getPopupMenu(go: PolylineConnectorGO, pt: Point): JPopupMenu = {
    val editable = DiagramExtras.getWrapper(go.getDiagram).isEditable
    val pm = GOExtras.goPopup(go, pt)

    pm.addSeparator()

    var mi = new JMenuItem(CANVAS.getString("PolylineConnectorGO.AddNode"))
    mi.addActionListener(new AddNodeListener(go, pt))
    mi.setEnabled(editable)
    pm.add(mi)

    mi = new JMenuItem(CANVAS.getString("PolylineConnectorGO.DeleteNode"))
    mi.addActionListener(new DeleteNodeListener(go, pt))
    // The listeners keep only the click point and find the node again when chosen, so delete is
    // enabled only if that point lies within HIT_RADIUS of an inner node.
    mi.setEnabled(editable && hitsNode(go, pt))
    pm.add(mi)

    pm
  }

  protected def addNewNode(go: PolylineConnectorGO, pt: Point): Int = {
    val pts = go.getPoints

    var idx = 0
    var len = Double.MaxValue
    // Picks the segment closest to the click; because the test is strict, a tie keeps the earlier
    // segment.
    for (i <- 0 until pts.length - 1) {
      val start = pts(i)
      val stop = pts(i + 1)
      val dist = Geometry.distanceToLine(start, stop, pt)
      if (dist < len) {
        idx = i
        len = dist
      }
    }

    // The new node is the click projected onto that segment and goes right after the segment's
    // start point.
    val newPt = Geometry.closestPointOnLine(pts(idx), pts(idx+1), pt)
    val newPts = new Array[Point](pts.length + 1)
    for (i <- 0 to idx) {
      newPts(i) = pts(i).clone.asInstanceOf[Point]
    }
    newPts(idx + 1) = newPt.clone.asInstanceOf[Point]

    val grid = DiagramExtras.getGridSize

    // Rounds the new node down to the grid, e.g. x 37 with grid width 10 becomes 30.
    newPts(idx + 1).x -= (newPts(idx + 1).x % grid.width)
    newPts(idx + 1).y -= (newPts(idx + 1).y % grid.height)

    for (i <- idx + 1 until pts.length) {
      newPts(i + 1) = pts(i).clone.asInstanceOf[Point]
    }

    go.setUnsafePoints(newPts)

    val sm = DiagramExtras.getWrapper(go.getDiagram).getSelectionManager
    sm.buildSelectionCache()

    val rc = go.getPaintRect
    rc.grow(Handle.HANDLESZ)
    DiagramExtras.getWrapper(go.getDiagram).getCanvas.drawRect(rc.left, rc.top, rc.width, rc.height)

    // Returns the index of the inserted node in the new array.
    idx + 1
  }

  protected def hitsNode(go: PolylineConnectorGO, pt: Point): Boolean = {
    val pts = go.getPoints

    // only the inner nodes, not the end points
    pts.slice(1, pts.length - 1).exists(
      test => {
        val dist = Geometry.distanceBetweenPoints(test, pt)
        dist < HIT_RADIUS
      }
    )
  }

  protected def removeNode(go: PolylineConnectorGO, pt: Point): Unit = {
    val pts = go.getPoints
    // The search skips the end points, so the first match's index is shifted by one for the full
    // array.
    val index = pts.slice(1, pts.length - 1).indexWhere(test => {
      val dist = Geometry.distanceBetweenPoints(test, pt)
      dist < HIT_RADIUS
    })
    if (index >= 0) {
      removeNode(go, index + 1)
    }
  }

  protected  def removeNode(go: PolylineConnectorGO, idx: Int): Unit = {
    val pts = go.getPoints
    assert(idx >= 1)
    assert(idx < pts.length - 1)

    // Taking the paint rect before and after the change lets the union cover both the old and the
    // new shape.
    val rc1 = GOExtras.getPaintRect(go)
    val newPts = pts.patch(idx, Nil, 1)
    go.setUnsafePoints(newPts)

    val dw = DiagramExtras.getWrapper(go.getDiagram)
    val sm = dw.getSelectionManager
    sm.buildSelectionCache()

    val rc2 = GOExtras.getPaintRect(go)

    val rc = rc1.union(rc2)
    rc.grow(Handle.HANDLESZ)
    dw.getCanvas.drawRect(rc.left, rc.top, rc.width, rc.height)
  }
}
