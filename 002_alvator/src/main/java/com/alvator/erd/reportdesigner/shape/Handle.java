package com.alvator.erd.reportdesigner.shape;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A handle is a small graphic element that's drawn on top of a shape.  It allows a shape's state to be modified by the
 * user.  Handles are implemented as a shape-specific abstraction that controls part of the shape's state by logically
 * moving or sizing themselves in response to operations by the user.
 */
public abstract class Handle {

    protected AbstractShape m_Shape;
    protected int m_Id;

    protected Cursor m_Cursor;

    /**
     * Constructor
     */
    public Handle(AbstractShape shape, int id, Cursor cursor) {
        m_Shape = shape;
        m_Id = id;
        m_Cursor = cursor;
    }

    /**
     * Copy constructor - protected, only for ReadOnly wrappers.
     */
    protected Handle(Handle copyMe) {
        // The wrapper shares the shape, id and cursor, so it reports the same position as the
        // wrapped handle.
        m_Shape = copyMe.m_Shape;
        m_Id = copyMe.m_Id;
        m_Cursor = copyMe.m_Cursor;
    }

    /**
     * Returns the handle id.
     */
    public int getId() {
        return m_Id;
    }

    /**
     * Tell the shape to get the handle position into a point.
     */
    public void getPos(Point p) {
        m_Shape.getHandlePos(m_Id, p);
    }

    /**
     * Tell the shape to re-position using this handle. Constrains to pixel boundaries.
     */
    public void setPos(Point p) {
        // The caller's point is never changed. The shape gets the shared m_Point, which it may
        // adjust in place, for example by clamping.
        m_Point.x = AbstractShape.constrainToPixels(p.x);
        m_Point.y = AbstractShape.constrainToPixels(p.y);
        m_Shape.setHandlePos(m_Id, m_Point);
    }

    /**
     * Get the cursor for this handle.
     */
    public Cursor getCursor() {
        return m_Cursor;
    }

    /**
     * Returns the handle's bounding box.
     */
    public Rectangle getBoundingBox() {
        Rectangle bbox = m_Shape.getRect();
        // The box grows by 40 on the left and top and by 60 on the right and bottom. A 1000 x 500
        // box at 0,0 becomes -40,-40,1100,600.
        int radius = 40;
        int size = 100;
        bbox.x -= radius;
        bbox.y -= radius;
        bbox.width += size;
        bbox.height += size;
        return bbox;
    }

    /**
     * Draw the handle
     */
    abstract public void draw(Graphics2D g);

    /**
     * Returns true if this handle is affected by an operation at a given point.
     */
    abstract public boolean isHit(Point pt);

    /**
     * Scratch point reused by getPos, draw and hit tests.
     */
    protected Point m_Point = new Point();
}
