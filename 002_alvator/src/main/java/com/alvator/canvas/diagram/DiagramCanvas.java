/*
 * Swing component that shows one diagram at a time through its DiagramWrapper and scales all
 * painting by the wrapper's zoom percent. Mouse input goes to a MouseManager holding the current
 * tool, and key input goes to a DiagramKeyTool bound to this canvas. setDiagram binds a wrapper to
 * the canvas, detaching the previous one, clearing selections, and setting size and scroll
 * position, then tells the canvas context a diagram was opened. Most methods use m_DiagramWrapper
 * without a null check, so a diagram must be set before refreshing, scrolling or repainting
 * regions.
 */
package com.alvator.canvas.diagram;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.awt.KeyTool;
import com.alvator.awt.KeyboardInterface;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.GOExtras;
import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.extras.DiagramWrapper;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JViewport;

public class DiagramCanvas
		extends
		JComponent
		implements
		ICanvas {

	protected DiagramWrapper m_DiagramWrapper;
	protected KeyboardInterface m_KeyboardInterface;
	protected DiagramKeyTool m_KeyTool;
	protected MouseManager m_MML = new MouseManager(this);
	protected ICanvasContext m_CanvasContext;

	public DiagramCanvas() {
		m_KeyTool = new DiagramKeyTool();
		m_KeyTool.setCanvas(this);

		m_KeyboardInterface = new KeyboardInterface(this);
	}

	public DiagramCanvas(DiagramKeyTool keyTool) {
		m_KeyTool = keyTool;
		m_KeyTool.setCanvas(this);

		m_KeyboardInterface = new KeyboardInterface(this);
	}

	public DiagramCanvas(Diagram dm) {
		this();
		setDiagram(dm);
	}

	public DiagramCanvas(DiagramKeyTool keyTool, Diagram dm) {
		this(keyTool);
		setDiagram(dm);
	}

	public void setKeyTool(DiagramKeyTool keyTool) {
		m_KeyTool = keyTool;
	}

	public KeyboardInterface getKeyboardInterface() {
		return m_KeyboardInterface;
	}

	public void setCanvasContext(ICanvasContext canvasContext) {
		m_CanvasContext = canvasContext;

		// The context hears about an open diagram here only if one is already bound; otherwise
		// setDiagram sends that notice once a diagram arrives.
		if (m_CanvasContext != null && m_DiagramWrapper != null) {
			m_CanvasContext.diagramOpened();
		}
	}

	public ICanvasContext getCanvasContext() {
		return m_CanvasContext;
	}

	public JComponent getComponent() {
		return this;
	}

	/**
	 * Recomputes the preferred size as the diagram size scaled by the zoom percent, e.g. 1000 by
	 * 800 at 150 percent gives 1500 by 1200. It also passes the same zoom to the mouse manager,
	 * and revalidate lets the enclosing layout pick up the new size.
	 */
	public void refresh() {
		Dimension dim = m_DiagramWrapper.getDiagramSize();

		int zoom = m_DiagramWrapper.getZoomPercent();
		m_MML.setZoomPercent(zoom);

		dim.width = (int) ((double) dim.width * ((double) zoom / 100.0));
		dim.height = (int) ((double) dim.height * ((double) zoom / 100.0));
		setPreferredSize(dim);

		revalidate();
		repaint();

		m_CanvasContext.diagramChanged(7);
	}

	public void refresh(int flags) {
		// Flag 2 requires the zoomed preferred size to be recomputed.
		if ((flags & ICanvasContext.STATE_ZOOM) != 0) {
			Dimension dim = m_DiagramWrapper.getDiagramSize();

			int zoom = m_DiagramWrapper.getZoomPercent();
			m_MML.setZoomPercent(zoom);

			dim.width = (int) ((double) dim.width * ((double) zoom / 100.0));
			dim.height = (int) ((double) dim.height * ((double) zoom / 100.0));
			setPreferredSize(dim);

			revalidate();
			repaint();
		}

		m_CanvasContext.diagramChanged(flags);
	}

	public SelectionManager getSelectionManager() {
		if (m_DiagramWrapper != null)
			return m_DiagramWrapper.getSelectionManager();
		else
			return null;
	}

	/**
	 * Rebinding is skipped when the same diagram is already shown, so repeated calls keep the
	 * current selection and scroll position.
	 */
	public final void setDiagram(Diagram d) {
		if (m_DiagramWrapper == null || m_DiagramWrapper.d() != d) {

			if (m_DiagramWrapper != null) {
				m_DiagramWrapper.setCanvas(null);
			}

			m_DiagramWrapper = DiagramExtras.getWrapper(d);
			m_DiagramWrapper.setCanvas(this);

			getSelectionManager().removeAllSelections();
			setScrollPosition(new Point(0, 0));
			setPreferredSize(m_DiagramWrapper.getDiagramSize());

			repaint();

			if (m_CanvasContext != null) {
				m_CanvasContext.diagramOpened();
			}
		}
	}

	/**
	 * When the same diagram is already shown, only the scroll position changes; selections and
	 * size are left alone.
	 */
	public void setDiagram(Diagram d, Point pt) {
		if (m_DiagramWrapper != null && m_DiagramWrapper.d() == d) {
			setScrollPosition(pt);
		} else {

			if (m_DiagramWrapper != null) {
				m_DiagramWrapper.setCanvas(null);
			}

			m_DiagramWrapper = DiagramExtras.getWrapper(d);
			m_DiagramWrapper.setCanvas(this);

			getSelectionManager().removeAllSelections();
			setPreferredSize(m_DiagramWrapper.getDiagramSize());
			setScrollPosition(pt);

			repaint();

			if (m_CanvasContext != null) {
				m_CanvasContext.diagramOpened();
			}
		}
	}

	/**
	 * Does nothing without a parent, and the parent must be a JViewport. The point is passed to
	 * zoomPoint, then pulled back so the viewport never passes the component's right or bottom
	 * edge: with a component 1500 wide, a 600-wide viewport and x 1200, x becomes 900. The
	 * caller's Point is changed in place.
	 */
	public final void setScrollPosition(Point pt) {
		JViewport view = (JViewport) getParent();

		if (view != null) {
			m_DiagramWrapper.zoomPoint(pt);

			Dimension vsz = view.getSize();
			Dimension dsz = getSize();

			if (pt.x + vsz.width > dsz.width) {
				pt.x = dsz.width - vsz.width;
			}

			if (pt.y + vsz.height > dsz.height) {
				pt.y = dsz.height - vsz.height;
			}

			scrollRectToVisible(new Rectangle(pt.x, pt.y, vsz.width, vsz.height));
		}
	}

	/**
	 * Converts the viewport position back to diagram coordinates by dividing by the zoom: a view
	 * at (300,150) at 150 percent gives (200,100), with integer truncation.
	 */
	public Point getScrollPosition() {
		JViewport view = (JViewport) getParent();
		Point zoomedPoint = view.getViewPosition();
		int zoom = m_DiagramWrapper.getZoomPercent();

		return new Point(zoomedPoint.x * 100 / zoom, zoomedPoint.y * 100 / zoom);
	}

	/**
	 * A null tool is ignored, leaving the current tool active.
	 */
	public void setTool(MouseTool tool) {
		if (tool != null) {
			m_MML.setCurrentTool(tool);
		}
	}

	public Diagram getDiagram() {
		return m_DiagramWrapper.d();
	}

	public DiagramWrapper getWrappedDiagram() {
		return m_DiagramWrapper;
	}

	public KeyTool getKeyTool() {
		return m_KeyTool;
	}

	/**
	 * Scaling before the wrapper draws lets the diagram paint in unzoomed coordinates; any
	 * Throwable is logged rather than thrown into Swing's paint cycle.
	 */
	public void paintComponent(Graphics g) {
		try {
			if (m_DiagramWrapper != null) {
				double zoom = m_DiagramWrapper.getZoomPercent() / 100.0;
				((Graphics2D) g).scale(zoom, zoom);
				m_DiagramWrapper.draw(g);
			}
		} catch (Throwable e) {
			ElxLoggerJ.getLogger(DiagramCanvas.class).error(
					"Paint error " + e, e);
		}
	}

	/**
	 * Returns graphics already scaled by the zoom, so callers can draw in diagram coordinates.
	 */
	public Graphics getGraphics() {
		Graphics g = super.getGraphics();
		double zoom = m_DiagramWrapper.getZoomPercent() / 100.0;

		((Graphics2D) g).scale(zoom, zoom);

		return g;
	}

	public void drawShape(GO shape) {
		RectangleEx rEx = GOExtras.getPaintRect(shape);
		drawRect(rEx.left, rEx.top, rEx.width(), rEx.height());
	}

	/**
	 * Schedules a repaint of the whole component, using the width and height of its bounds from
	 * the origin.
	 */
	public void drawShapes() {
		Rectangle rect = getBounds();

		repaint(0, 0, 0, rect.width, rect.height);
	}

	/**
	 * Maps a diagram-space rectangle to zoomed pixels and widens it by one pixel on every side; at
	 * 200 percent, (10,5,20,10) becomes a repaint of (19,9,42,22).
	 */
	public void drawRect(int x, int y, int width, int height) {
		double zoom = m_DiagramWrapper.getZoomPercent() / 100.0;
		repaint(0, (int) ((double) x * zoom) - 1,
				(int) ((double) y * zoom) - 1,
				(int) ((double) width * zoom) + 2,
				(int) ((double) height * zoom) + 2);
	}
}
