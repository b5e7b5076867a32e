/*
 * Drags a rubber-band rectangle from the press point to the current point, limited to the diagram
 * area, and on release selects by that rectangle. Shift picks shiftSelect instead of select.
 */
package com.alvator.canvas.diagram;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

class RectTracker extends MouseTracker {
    ////////////////
    // PUBLICS
    ////////////////

    public RectTracker(SelectionManager selMgr) {
        m_SelectionManager = selMgr;
    }

    public void register(Component c) {
        super.register(c);

        DiagramCanvas canvas = (DiagramCanvas) c;

        // The rect should not be allowed to go outside the diagram.

        Dimension size = DiagramExtras.getDiagramSize();
        // The default container is the diagram area starting at the origin; setContainer can
        // replace it after this point.
        m_Container = new RectangleEx(0, 0, size.width, size.height);
    }

    public void setContainer(RectangleEx container) {
        m_Container = container;
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);

        RectangleEx r = getRectangle();
        if (e.isShiftDown()) {
            m_SelectionManager.shiftSelect(r);
        } else {
            m_SelectionManager.select(r);
        }
    }

    public RectangleEx getRectangle() {
        // The rectangle is built from the two tracked points, normalized so the drag direction
        // does not matter, then limited to the container.
        RectangleEx r = new RectangleEx(m_DownPoint, m_CurrentPoint);
        r.normalize();
        r.limitTo(m_Container);
        return r;
    }

    protected void draw() {
        RectangleEx r = getRectangle();
        // A rectangle no more than 1 wide and 1 high is not drawn, so a plain click shows no
        // outline.
        if (r.width() > 1 || r.height() > 1) {
            Stroke old = m_Graphics.getStroke();
            m_Graphics.setStroke(THIN_STROKE);
            m_Graphics.drawRect(r.left, r.top, r.width(), r.height());
            m_Graphics.setStroke(old);
        }
    }

    ////////////////
    // PRIVATE
    ////////////////

    RectangleEx m_Container;
    SelectionManager m_SelectionManager;
}
