/*
 * Supplies the drawing, hit-testing, properties and handle logic for a data-flow connector that
 * can carry a label. Generic connector behavior is delegated to ConnectorGOHelper and
 * PolylineConnectorGOHelper. When a label is shown, its text box adds to the paint rectangle and
 * the hit area. Handle ids 3 and 4 move the label point and the label line's point; all other
 * handle ids go to the polyline helper.
 */
package com.alvator.canvas.extras
import scala.language.`3.0-migration`

import java.awt.{BasicStroke, Graphics2D, Point}
import java.util

import com.alvator.arch.{ElixirFrame, LoggingHelper2}
import com.alvator.canvas.corego.{ConnectorGOHelper, Handle, PolylineConnectorGOHelper}
import com.alvator.ensemble.canvas.DataFlowGO
import com.alvator.ensemble.wizard.dataflow.DataFlowWizard
import nucleus.Elixir

object DataFlowGOHelper extends LoggingHelper2 {
  /**
   * These are the keys under which getProperties stores the label positions.
   */
  val LABEL_POINT = "labelPoint"
  val MOVING_POINT = "movingPoint"

  /**
   * This stroke draws 5 units on and 5 units off.
   */
  private val DASHED_STROKE =
    new BasicStroke(
      1.0f,
      BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_MITER,
      1.0f,
      Array(5.0f, 5.0f),
      0.0f
    )

  private val SOLID_STROKE =
    new BasicStroke(1.0f)

  def showProperties(go: DataFlowGO) {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new DataFlowWizard(go))
  }

  def getPaintRect(go: DataFlowGO) = {
    val rc = go.getPaintRect()
    if (go.isLabel) {
      // The label's outline rectangle, placed at the label point, is merged in so that repainting
      // covers the text as well as the line.
      val rc2 = go.getLabelTextBlock.getOutlineRectTop(go.getLabelPoint())
      rc.union(rc2)
    }
    else {
      rc
    }
  }

  def contains(pt: Point, go: DataFlowGO): Boolean = {
    if (ConnectorGOHelper.contains(pt, go)) {
      true
    } else if (go.isLabel) {
      val rc = go.getLabelTextBlock.getOutlineRectTop(go.getLabelPoint())
      rc.contains(pt)
    } else {
      false
    }
  }

  /**
   * A flow with no schema is drawn dashed, and one with a schema is drawn solid.
   */
  def drawLine(g: Graphics2D, go: DataFlowGO) {
    if (go.getSchema == null) {
      g.setStroke(DASHED_STROKE)
    } else {
      g.setStroke(SOLID_STROKE)
    }

    val pts = go.getUnsafePoints()
    // This requires at least one point, because pts(0) is read before the loop starts.
    var lastPt = pts(0)

    for (i <- 1 until pts.length) {
      val pt = pts(i)

      // Consecutive identical points are skipped, so no zero-length segment is drawn.
      if (pt != lastPt) {
        g.drawLine(lastPt.x, lastPt.y, pt.x, pt.y)
      }

      lastPt = pt
    }

    // The solid stroke is put back so that later drawing on g is not dashed.
    g.setStroke(SOLID_STROKE)
  }

  def getProperties(go: DataFlowGO): util.Map[String, String] = {
    val map = go.getProperties()

    if (go.isLabel) {
      // Both positions are stored only when a label is shown.
      map.put(LABEL_POINT, go.m_LabelPoint.toString)
      map.put(MOVING_POINT, go.m_Label.getPoint.toString)
    }

    map
  }

  def getHandlePoint(h: Handle, go: DataFlowGO): Option[Point] = {
    h.getId match {
      // label handle
      case 3 => Some(go.getLabelPoint())
      // label line handle
      case 4 => if (go.isLabel) Some(go.m_Label.getPoint()) else None
      case _ => PolylineConnectorGOHelper.getHandlePoint(h, go)
    }
  }

  def setHandlePoint(h: Handle, pt: Point, go: DataFlowGO) {
    h.getId match {
      // label handle
      case 3 =>
        go.setLabelPoint(pt)
      // label line handle
      case 4 =>
        // The new point is snapped onto the label's edge before it is stored.
        if (go.isLabel) { go.m_Label.setPoint(go.m_Label.snapToEdge(pt)) }
      case _ =>
        PolylineConnectorGOHelper.setHandlePoint(h, pt, go)
    }
  }

  def draw(g: Graphics2D, go: DataFlowGO) {
    ConnectorGOHelper.draw(g, go)

    if (go.isLabel) {
      val txt = go.getLabelTextBlock()
      txt.drawTop(g, go.getLabelPoint())
    }
  }
}
