/*
 * Drags the current selection of diagram shapes as one block. On press it makes sure the pressed
 * shape is selected and records the selection's bounding rectangle and its container. While
 * dragging, it draws an outline shifted by the grid-snapped mouse movement and kept inside the
 * container. On release it either turns the offset into a MoveCmd or, if nothing moved, treats the
 * gesture as a selection click. mousePressed must run first, because getRectangle and draw use the
 * rectangle and container it stores.
 */
package com.alvator.canvas.diagram;

import com.alvator.canvas.commands.MoveCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.GOExtras;
import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class MoveTracker extends MouseTracker {
    ////////////////
    // PUBLICS
    ////////////////

    public MoveTracker(SelectionManager selMgr, GO go) {
        m_SelectionManager = selMgr;
        m_GO = go;
        m_Grid = DiagramExtras.getGridSize();
    }

    ///////////////////////
    // OVERRIDE FROM MouseTracker
    ///////////////////////

    public void mousePressed(MouseEvent e) {
        // The prior state is kept so that a shift-release without movement can toggle the shape;
        // an unselected shape is added here with shift, or becomes the only selection without it.
        m_PriorSelection = m_SelectionManager.isSelected(m_GO);
        // If the shape is not selected, then select it.
        if (m_PriorSelection == false) {
            // Only if shift isn't used, then we override
            // old selection.
            if (e.isShiftDown()) {
                m_SelectionManager.addSelection(m_GO);
            } else {
                m_SelectionManager.setSelection(m_GO);
            }
        }

        // Read after the selection change, so the rectangle already includes the pressed shape;
        // the assert expects a non-empty selection at this point.
        m_Rect = m_SelectionManager.getSelectionRect();
        assert (m_Rect != null);
        m_Container = m_SelectionManager.getSelectionContainer();
        super.mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);

        // Only a left-button release can produce an offset; other buttons leave dx and dy at zero
        // and fall into the click branch below.
        int dx = 0;
        int dy = 0;
        if (e.getButton() == MouseEvent.BUTTON1) {
            RectangleEx newRect = getRectangle();
            dx = newRect.left - m_Rect.left;
            dy = newRect.top - m_Rect.top;
        }
        // With no movement, shift toggles the shape using the state from before the press, and a
        // plain release makes it the only selection.
        if (dx == 0 && dy == 0) {
            if (e.isShiftDown()) {
                if (m_PriorSelection) {
                    m_SelectionManager.removeSelection(m_GO);
                } else {
                    m_SelectionManager.addSelection(m_GO);
                }
            } else {
                m_SelectionManager.setSelection(m_GO);
            }
        } else {
            // The offset is wrapped in a MoveCmd and run through the diagram wrapper's doCommand.
            Diagram doc = m_GO.getDiagram();
            MoveCmd c = new MoveCmd(DiagramExtras.getWrapper(doc).getCanvas(),
                    dx, dy);
            DiagramExtras.getWrapper(doc).doCommand(c);
        }

    }

    public RectangleEx getRectangle() {
        RectangleEx r = m_Rect.clone();
        int dx = m_CurrentPoint.x - m_DownPoint.x;
        int dy = m_CurrentPoint.y - m_DownPoint.y;

        // Example: m_Rect.left is 5, the container's left is 0 and the drag is -20, so left
        // becomes -15 and a move of +15 brings it back to 0; the right and bottom checks run last,
        // so they win when the rectangle is larger than the container.
        if (dx != 0 || dy != 0) {
            r.move(dx, dy);
            if (r.left < m_Container.left) {
                r.move(m_Container.left - r.left, 0);
            }
            if (r.top < m_Container.top) {
                r.move(0, m_Container.top - r.top);
            }
            if (r.right > m_Container.right) {
                r.move(m_Container.right - r.right, 0);
            }
            if (r.bottom > m_Container.bottom) {
                r.move(0, m_Container.bottom - r.bottom);
            }
        }

        return r;
    }

    public void mouseClicked(MouseEvent e) {
        // Check again if the mouse is currently over the GO, who
        // may have been moved.
        Point pt = new Point(e.getX(), e.getY());
        // Hit-tests again at the click point, because the shape under the cursor may have changed
        // since the press.
        GO go = DiagramExtras.shapeAtPoint(m_GO.getDiagram(), 
                new Point(pt.x, pt.y));
        if (go != null) {
            // Send the event to the GO
            GOExtras.doClick(go, pt);
        }
    }

    /**
     * Snaps to the grid by subtracting the remainder: with a grid width of 10, x 37 becomes 30.
     */
    protected void setDownPoint(Point p) {
        // Get the nearest upper left point on an invisible
        // grid.
        p.x -= p.x % m_Grid.width;
        p.y -= p.y % m_Grid.height;
        super.setDownPoint(p);
    }

    protected void setCurrentPoint(Point p) {
        // Get the nearest upper left point on an invisible
        // grid.
        p.x -= p.x % m_Grid.width;
        p.y -= p.y % m_Grid.height;
        super.setCurrentPoint(p);
    }

    /**
     * Draws nothing until the snapped movement changes the rectangle, so a move smaller than one
     * grid cell shows no outline.
     */
    protected void draw() {
        RectangleEx r = getRectangle();
        if (!r.equals(m_Rect)) {
            Stroke old = m_Graphics.getStroke();
            m_Graphics.setStroke(THIN_STROKE);
            m_Graphics.drawRect(r.left, r.top, r.width(), r.height());
            m_Graphics.setStroke(old);
        }
    }

    ////////////////
    // PRIVATE
    ////////////////

    private SelectionManager m_SelectionManager;
    private GO m_GO;
    /**
     * Whether m_GO was selected before this press.
     */
    private boolean m_PriorSelection;
    private RectangleEx m_Rect;
    private RectangleEx m_Container;
    private Dimension m_Grid;
}
