package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.UIConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * The default handle is just a green square that can drag the handled point by moving the mouse.
 */
public class SizeHandle extends Handle {

    /**
     * Constructor
     */
    public SizeHandle(AbstractShape shape, int id, Cursor cursor) {
        super(shape, id, cursor);
    }

    /**
     * Draw a green square on the handle position, gray if the handle is locked.
     */
    public void draw(Graphics2D g) {
        // The position is read on every draw, so the square follows the model.
        m_Shape.getHandlePos(m_Id, m_Point);

        if (m_Shape.isHandleLocked(m_Id))
            g.setColor(Color.gray);
        else
            g.setColor(Color.green);
        // An 80 x 80 square centred on the handle position.
        g.fillRect(m_Point.x - 40, m_Point.y - 40, 80, 80);
        g.setColor(Color.black);
        g.setStroke(UIConstants.THIN_LINE);
        g.drawRect(m_Point.x - 40, m_Point.y - 40, 80, 80);
    }

    /**
     * Return true if the handle is not locked and the point is close to it.
     */
    public boolean isHit(Point pt) {
        // Locked handles are drawn grey and never hit.
        if (m_Shape.isHandleLocked(m_Id))
            return false;
        getPos(m_Point);
        int xDiff = pt.x - m_Point.x;
        int yDiff = pt.y - m_Point.y;
        // The hit area reaches 80 each way, a 160 x 160 region twice as wide as the drawn square.
        return (Math.abs(xDiff) < 80 && Math.abs(yDiff) < 80);
    }
}
