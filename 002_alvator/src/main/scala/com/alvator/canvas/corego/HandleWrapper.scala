/*
 * Base for owners that expose no handles: the list is empty, and reading or moving a handle throws
 * UnsupportedOperationException.
 */
package com.alvator.canvas.corego

import java.awt.Point

abstract class HandleWrapper(g: GO) extends HandleOwner {
	override def handles(editable: Boolean): List[Handle] = Nil
	override def setHandlePoint(h: Handle, pt: Point): Unit = {throw new UnsupportedOperationException}
	override def getHandlePoint(h: Handle): Option[Point] = {throw new UnsupportedOperationException}
}
