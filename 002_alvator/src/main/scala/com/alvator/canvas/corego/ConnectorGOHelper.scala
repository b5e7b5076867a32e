/*
 * Provides editing, drawing and hit-testing for a connector that has two handles, id 1 on its
 * start end and id 2 on its stop end. Handle reads and moves go through HandleOwner back to
 * getHandlePoint and setHandlePoint, which map the id to the matching end. draw hands data-flow
 * connectors to their own line drawer and draws every other connector as plain segments. contains
 * does a cheap bounding test before measuring the distance to each segment.
 */
package com.alvator.canvas.corego

import com.alvator.canvas.extras.DataFlowGOHelper
import java.awt.{Graphics2D, Point}

import com.alvator.canvas.geometry.Geometry

object ConnectorGOHelper {
	/**
	 * Used both to grow the paint rectangle and as the largest accepted distance from a segment.
	 */
	val CONTAINS_DISTANCE = 5  // for contains
	val GRIDSIZE = new Point(5, 5)

	type C = ConnectorGO

	def buildHandles(go: C, editable: Boolean): List[Handle] = {
		val ho = HandleOwner(go)
		List(
			Handle(1, ho, java.awt.Cursor.MOVE_CURSOR, editable),
			Handle(2, ho, java.awt.Cursor.MOVE_CURSOR, editable)
		)
	}

	def getHandlePoint(h: Handle, go: C): Option[Point] =
		h.getId match {
			case 1 => Some(go.getStart.getPoint)
			case 2 => Some(go.getStop.getPoint)
			case _ =>
				assert(false, "dead end")
				None
		}

	def setHandlePoint(h: Handle, pt: Point, go: C): Unit =
		h.getId match {
			case 1 =>
				// The dragged point is passed through this end's snapToEdge, and the snapped point
				// is what gets stored.
				val pt1 = go.getStart.snapToEdge(pt)
				go.getStart.setPoint(pt1)
			case 2 =>
				val pt2 = go.getStop.snapToEdge(pt)
				go.getStop.setPoint(pt2)
			case _ => assert(false, "dead end")
		}

	def draw(g: Graphics2D, go: C): Unit = {
		g.setColor(java.awt.Color.black)

		go match {
			case dfgo: com.alvator.ensemble.canvas.DataFlowGO =>
				DataFlowGOHelper.drawLine(g, dfgo)
			case _ =>
				drawLine(g, go)
		}

		drawStartEnd(g)
		drawStopEnd(g)
	}

	protected def drawLine(g: Graphics2D, go: C): Unit = {
		val pts = go.getPoints

		// Expects at least one point.
		var lastPt = pts(0)

		for (i <- 1 until pts.length) {
			val pt = pts(i)

			// Consecutive equal points are skipped, so no zero-length segment is drawn.
			if (pt != lastPt) {
				g.drawLine(lastPt.x, lastPt.y, pt.x, pt.y)
			}

			lastPt = pt
		}
	}

	protected def drawStartEnd(g: Graphics2D): Unit = {}

	protected def drawStopEnd(g: Graphics2D): Unit = {}

	def contains(pt: Point, go: C): Boolean = {
		val rc = go.getPaintRect.grow(CONTAINS_DISTANCE)

		if (! rc.contains(pt)) {
			false
		} else {
			lineContains(pt, go)
		}
	}

	def lineContains(pt: Point, go: C): Boolean =
		// Pairs each point with the next, so points (0,0),(10,0),(10,10) give two segments to
		// test.
		go.getPoints.sliding(2).exists(
			arr =>
				Geometry.distanceToLineInclusive(
					arr(0),
					arr(1),
					pt) <= CONTAINS_DISTANCE
		)

	/**
	 * Changes srcPt in place, and each axis snaps on its own: a source of (12,40) and a target of
	 * (15,50) give (15,40).
	 */
	def alignPoint(srcPt: Point, snapToPt: Point): Unit = {
		if (Math.abs(snapToPt.x - srcPt.x) < GRIDSIZE.x) {
			srcPt.x = snapToPt.x
		}

		if (Math.abs(snapToPt.y - srcPt.y) < GRIDSIZE.y) {
			srcPt.y = snapToPt.y
		}
	}
}
