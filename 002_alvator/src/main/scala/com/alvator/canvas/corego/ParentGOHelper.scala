/*
 * Keeps a container shape large enough to hold its children. A handle resize goes through the
 * rectangle helper first, then pushes back out any edge that would cut into the children's
 * bounding box. expandToContain grows the container to fit a rectangle, then repeats the check on
 * the enclosing container. It returns the area that needs repainting.
 */
package com.alvator.canvas.corego

import com.alvator.canvas.geometry.RectangleEx
import java.awt.Point

object ParentGOHelper {
	/**
	 * Negative, so getChildRect is the container's rectangle with 5 taken off its edges.
	 */
	protected val MARGIN = -5

	type C = ParentGO

	def setHandlePoint(h: Handle, pt: Point, go: C): Unit = {
		RectGOHelper.setHandlePoint(h, pt, go)

		val rc = go.getUnsafeRect
		val childRc = getChildRect(go)
		val usedRc = getUsedChildRect(go)

		// push the edges back out so the children still fit

		if (usedRc != null) {
			if (childRc.left > usedRc.left) {
				rc.left -= childRc.left-usedRc.left
			}

			if (childRc.top > usedRc.top) {
				rc.top -= childRc.top-usedRc.top
			}

			if (childRc.right < usedRc.right) {
				rc.right -= childRc.right-usedRc.right
			}

			if (childRc.bottom < usedRc.bottom) {
				rc.bottom -= childRc.bottom-usedRc.bottom
			}
		}
	}

	def getChildRect(go: C): RectangleEx = go.getRect.grow(MARGIN)

	def getUsedChildRect(go: C): RectangleEx = {
		// Stays null when there are no children, and setHandlePoint then skips the edge
		// correction.
		var totalRc: RectangleEx = null

		GOExtras.getChildGOs(go).foreach {
			child =>
				val rc = GOExtras.getPaintRect(child)

				if (totalRc == null) {
					totalRc = rc.clone
				} else {
					totalRc = totalRc.union(rc)
				}
		}

		// totalRc now equals bounding box around children

		totalRc
	}

	// returns null if rc already fits, otherwise the area to repaint

	def expandToContain(go: C, rc: RectangleEx): RectangleEx = {
		val childRc = getChildRect(go)

		if (childRc.contains(rc)) {
			null
		} else {
			val newChildRc = childRc.union(rc)

			val rect = go.getUnsafeRect

			// expand

			rect.left += newChildRc.left-childRc.left
			rect.top += newChildRc.top-childRc.top
			rect.right += newChildRc.right-childRc.right
			rect.bottom += newChildRc.bottom-childRc.bottom

			// recursive call

			Option(go.getParentGO) match {
				// The grown container is then fitted into its parent, and both repaint areas are
				// merged.
				case Some(pgo: C) =>
					val rc2 = ParentGOHelper.expandToContain(pgo, GOExtras.getPaintRect(go))

					if (rc2 != null) {
						rc2.union(GOExtras.getRepaintsRect(go))
					} else {
						GOExtras.getRepaintsRect(go)
					}
				// A parent that isn't a ParentGO gives null.
				case Some(_) =>
					null
				case None =>
					GOExtras.getRepaintsRect(go)
			}
		}
	}
}
