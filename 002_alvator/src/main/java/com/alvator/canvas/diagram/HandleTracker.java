package com.alvator.canvas.diagram;

import com.alvator.canvas.commands.HandleCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.GOExtras;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Tracks one handle from press through drag to release, snapping to the grid. A completed drag is
 * recorded as a single HandleCmd passed to doCommand.
 */
class HandleTracker extends MouseTool {
	private Handle m_Handle;        // the handle to track
	private GO m_GO;                // the GO which owns the handle
	private Point m_HandleOffset;   // the offset from the handle point
	private ICanvas m_Canvas;
	private Dimension m_Grid;
	private Point m_OriginalPoint;
	private RectangleEx m_OriginalRect;
	private boolean m_IsDragged;

	/**
	 * Constructs a new MouseTool that will track the given Handle.
	 *
	 * @param handle the Handle that this class tracks. Cannot be null.
	 * @see Handle
	 */
	public HandleTracker(Handle handle) {
		m_Handle = handle;
		// The GO, the canvas and the grid size are looked up once and kept for the life of the
		// tracker.
		m_GO = m_Handle.getOwner().getGO();
		m_Canvas = DiagramExtras.getWrapper(m_GO.getDiagram()).getCanvas();
		m_Grid = DiagramExtras.getGridSize();
	}

	//-----------------------------------------------------------------------------------
	/**
	 * No implementation yet
	 */
	public void mouseMoved(MouseEvent e) {
	}

	//-----------------------------------------------------------------------------------
	/**
	 * Change the handle to move with the mouse. The Handle will be moved incrementally
	 * so the handle will be positioned next to the point that last damage was done.
	 *
	 * @param event the MouseEvent to handle.
	 */
	public void mouseDragged(MouseEvent event) {
		m_Handle.mouseDragged(event);

		if (m_Handle.isMoveable()) {
			Point eventPoint = snapToGrid(event.getPoint());
			// The offset taken at the press keeps the handle the same distance from the cursor, so
			// it does not jump to the pointer. For example, a snapped press at (40,40) with the
			// handle at (42,38) gives an offset of (2,-2), and a snapped drag to (60,60) puts the
			// handle at (62,58).
			Point handlePoint = new Point(eventPoint.x + m_HandleOffset.x,
					                          eventPoint.y + m_HandleOffset.y);

			// The repaint area is taken before the move, so that after the union it covers both
			// the old and the new position.
			RectangleEx damage = GOExtras.getRepaintsRect(m_GO).grow(Handle.HANDLESZ());

			Point oldPoint = m_Handle.getPoint();
			m_Handle.setPoint(handlePoint);       // change the handle point

			// The point is read back from the handle. If it did not change, nothing is redrawn and
			// m_IsDragged stays false.
			if (!oldPoint.equals(m_Handle.getPoint())) {  // was it actually moved?
				damage = damage.union(GOExtras.getRepaintsRect(m_GO).grow(Handle.HANDLESZ()));
				m_Canvas.drawRect(damage.left, damage.top, damage.width(), damage.height());
				m_IsDragged = true;
			}
		}
	}

	//-----------------------------------------------------------------------------------
	/**
	 * Set the anchor point in the handle. The Handle will be moved incrementally so the
	 * handle will be positioned next to the point that last damage was done.
	 *
	 * @param event the MouseEvent to respond to
	 */
	public void mousePressed(MouseEvent event) {
		m_Handle.mousePressed(event);

		if (m_Handle.isMoveable()) {
			Point eventPoint = snapToGrid(event.getPoint());

			// The pre-drag point is kept as the start point of the command.
			m_OriginalPoint = m_Handle.getPoint();  // set up the handle offset
			m_HandleOffset = new Point(m_OriginalPoint.x - eventPoint.x,
					                       m_OriginalPoint.y - eventPoint.y);
			// The pre-drag area is kept so that the command's damage also covers where the GO was.
			m_OriginalRect = GOExtras.getRepaintsRect(m_GO).grow(Handle.HANDLESZ());
		}
	}

	//-----------------------------------------------------------------------------------
	/**
	 * Commit damage to the handle. Move the handle to positioned next to the point
	 * that last damage was done. If the mouse was actually dragged, a new point will be
	 * set for the handle. Otherwise this method simply rebuilds the selection cache.
	 *
	 * @param event the MouseEvent to respond to
	 */
	public void mouseReleased(MouseEvent event) {
		m_Handle.mouseReleased(event);

		if (m_Handle.isMoveable()) {
			// A press and release with no effective movement creates no command.
			if (m_IsDragged) {
				// position the handle's new point
				Point eventPoint = snapToGrid(event.getPoint());
				Point handlePoint = new Point(eventPoint.x + m_HandleOffset.x,
						                          eventPoint.y + m_HandleOffset.y);
				m_Handle.setPoint(handlePoint);       // change the handle point

				RectangleEx damage = GOExtras.getRepaintsRect(m_GO).grow(Handle.HANDLESZ());
				m_Canvas.drawRect(damage.left, damage.top, damage.width(), damage.height());
				// The canvas is redrawn here over the new area only. The union with the pre-drag
				// area is passed to the command.
				damage = damage.union(m_OriginalRect);

				Diagram d = m_GO.getDiagram();
				HandleCmd command = new HandleCmd(DiagramExtras.getWrapper(d).getCanvas(), m_Handle, m_OriginalPoint, handlePoint, damage);
				DiagramExtras.getWrapper(d).doCommand(command);

				m_IsDragged = false;
			}
			// always rebuild the selection cache because the handles may have changed.
			m_Canvas.getSelectionManager().buildSelectionCache();
		}
	}

	//-----------------------------------------------------------------------------------
	/**
	 * Pass the click to the handle and repaint the GO with its handles.
	 */
	public void mouseClicked(MouseEvent e) {
		m_Handle.mouseClicked(e);

		RectangleEx damage = GOExtras.getRepaintsRect(m_GO).grow(Handle.HANDLESZ());
		m_Canvas.drawRect(damage.left, damage.top, damage.width(), damage.height());
	}

	//-----------------------------------------------------------------------------------
	/**
	 * No implementation yet. The event is ignored.
	 */
	public void mouseEntered(MouseEvent event) {
	}

	//-----------------------------------------------------------------------------------
	/**
	 * No implementation yet
	 */
	public void mouseExited(MouseEvent event) {
	}

	//-----------------------------------------------------------------------------------
	/**
	 * Force a given point to be on the nearest grid intersection. The point will be
	 * changed in place and returned.
	 *
	 * @param  point the point to force to the grid
	 * @return the point modified to be on a grid intersection
	 */
	protected Point snapToGrid(Point point) {
		// Adding half a grid step and then dropping the remainder rounds to the nearest multiple.
		// With a grid of 10, x=14 becomes 10 and x=15 becomes 20. The grid sides must be non-zero.
		// The argument is changed, but callers pass event.getPoint(), which is a fresh copy.
		point.x += m_Grid.width / 2;
		point.y += m_Grid.height / 2;

		point.x -= Math.floorMod(point.x, m_Grid.width);
		point.y -= Math.floorMod(point.y, m_Grid.height);

		return point;
	}

	//-----------------------------------------------------------------------------------
}
