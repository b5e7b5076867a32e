package com.alvator.erd.reportdesigner.shape;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * A move handle is a large handle that allows the user to move its shape by dragging at the point that it's positioned.
 */
public class MoveHandle extends Handle {

    /**
     * Constructor
     */
    public MoveHandle(AbstractShape shape, int id) {
        // Always shows the move cursor.
        super(shape, id, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    /**
     * A move handle is not drawn.
     */
    public void draw(Graphics2D g) {
    }

    /**
     * Return true if the point is anywhere inside the shape
     */
    public boolean isHit(Point pt) {
        // A locked handle is never hit. Otherwise a press anywhere inside the shape picks it.
        if (m_Shape.isHandleLocked(m_Id))
            return false;
        else
            return m_Shape.contains(pt);
    }
}
