/*
 * Presents another handle as read-only. It copies that handle's shape, id and cursor, never
 * reports a hit so it cannot be dragged, and draws only when the wrapped handle was a SizeHandle.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.UIConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Wraps another handle, making it immutable.
 */
public class ReadOnlyHandleWrapper extends Handle {

    private final boolean isSizeHandle;

    public ReadOnlyHandleWrapper(Handle realHandle) {
        super(realHandle);
        isSizeHandle = (realHandle instanceof SizeHandle);
    }

    public boolean isHit(Point pt) {
        return false;
    }

    /**
     * Draw just a grey rectangle
     */
    public void draw(Graphics2D g) {
        // Drawn as a grey square at the shape's handle position, in place of a SizeHandle's green
        // one.
        if (isSizeHandle) {
            m_Shape.getHandlePos(m_Id, m_Point);
            g.setColor(Color.gray);
            g.fillRect(m_Point.x - 40, m_Point.y - 40, 100, 100);
            g.setColor(Color.black);
            g.setStroke(UIConstants.THIN_LINE);
            g.drawRect(m_Point.x - 40, m_Point.y - 40, 100, 100);
        }
    }
}
