/*
 * Links handles to the shape they edit. Each owner class forwards building, reading and moving its
 * handles to the helper object for its shape type, and getGO returns that shape. The companion
 * factory chooses the owner by the shape's runtime type.
 */
package com.alvator.canvas.corego

import java.awt.Point

trait HandleOwner {
	def handles(editable: Boolean): List[Handle]

	def setHandlePoint(h: Handle, pt: Point): Unit

	def getHandlePoint(h: Handle): Option[Point]

	def getGO: GO
}

object HandleOwner {
	/**
	 * RectGO and the connectors get owners; any other GO throws here.
	 */
	def apply(go: GO): HandleOwner =
		go match {
			case rgo: RectGO => new RectHandleOwner(rgo)
			// Cases are tried in order, so a PolylineConnectorGO reaches the polyline helper
			// before the general ConnectorGO case is tried.
			case cgo: PolylineConnectorGO => new PolylineHandleOwner(cgo)
			case cgo: ConnectorGO => new ConnectorHandleOwner(cgo)
			// Any other shape has no owner, and asking for one throws.
			case _ => throw new UnsupportedOperationException
		}
}

class PolylineHandleOwner(go: PolylineConnectorGO) extends HandleOwner {
	def handles(editable: Boolean): List[Handle] = PolylineConnectorGOHelper.buildHandles(go, editable)

	def setHandlePoint(h: Handle, pt: Point): Unit = PolylineConnectorGOHelper.setHandlePoint(h, pt, go)

	def getHandlePoint(h: Handle): Option[Point] = PolylineConnectorGOHelper.getHandlePoint(h, go)

	def getGO: GO = go
}

class ConnectorHandleOwner(go: ConnectorGO) extends HandleOwner {
	def handles(editable: Boolean): List[Handle] = ConnectorGOHelper.buildHandles(go, editable)

	def setHandlePoint(h: Handle, pt: Point): Unit = ConnectorGOHelper.setHandlePoint(h, pt, go)

	def getHandlePoint(h: Handle): Option[Point] = ConnectorGOHelper.getHandlePoint(h, go)

	def getGO: GO = go
}

/**
 * Rectangle handles are built, read and moved by RectGOHelper.
 */
class RectHandleOwner(go: RectGO) extends HandleOwner {
	def handles(editable: Boolean): List[Handle] = RectGOHelper.buildHandles(go, editable)

	def setHandlePoint(h: Handle, pt: Point): Unit = RectGOHelper.setHandlePoint(h, pt, go)

	def getHandlePoint(h: Handle): Option[Point] = RectGOHelper.getHandlePoint(h, go)

	def getGO: GO = go
}
