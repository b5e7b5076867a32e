package com.alvator.erd.reportdesigner.shape;

import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Shape;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Base for designer shapes. Each shape is bound to one RawModelElement through setModel.
 */
public abstract class AbstractShape implements com.alvator.report2.raw.model.Shape {

    protected RawModelElement m_Model;

    // Truncate a value towards zero to a multiple of the current granularity.
    public static int constrainToPixels(int val) {
        // Java's % keeps the sign of the dividend: 45 gives 40 and -45 gives -40.
        int step = 20;
        val -= val % step;

        return val;
    }

    public boolean isInteractive() {
        return true;
    }

    public RawModelElement getModel() {
        return m_Model;
    }

    public void setModel(RawModelElement model) {
        m_Model = model;
        // Registers this shape back on the model so model.getShape() returns it. The model must
        // not be null.
        model.setShape(this);
    }

    public boolean isFill() {
        return m_Model.isFill();
    }

    public void sizeToFitChildren() {

    }

    public Action[] getPopupActions(Point pos) {
        return new Action[0];
    }

    public void doDoubleClick(Point pos) {
    }


    /**
     * Get the visual name of the Shape. Such names typically appear in a
     * tree. The exact semantic is defined by the concrete Shape.
     */
    abstract public String getName();

    /**
     * Get a visual icon representing the Shape. Such an icon typically appear
     * in a tree. The exact semantic is defined by the concrete Shape.
     */
    abstract public Icon getIcon();

    abstract public void getRect(Rectangle rect);

    abstract public void setRect(Rectangle rect);

    public boolean isSelectable() {
        return true;
    }

    public boolean isHolder() {
        return false;
    }

    /**
     * Returns this shape's bounds as filled in by getRect(Rectangle).
     *
     * @return the shape's bounds
     */
    public Rectangle getRect() {
        // A new Rectangle on every call, so callers may change it freely.
        Rectangle rect = new Rectangle();
        getRect(rect);
        return rect;
    }

    /**
     * Return the bounding area for contained children.
     *
     * @return the children bounding rectangle.
     */
    public Rectangle getChildRect() {
        // By default children get the shape's own bounds.
        return getRect();
    }

    public void dispose() {
    }

    /**
     * Draw the Shape into the supplied Graphics2D.
     */
    abstract public void draw(Graphics2D g2d);

    /**
     * Returns true if the given point hits this shape.
     *
     * @param point the test point
     * @return true if the shape consumes the point
     */
    abstract public boolean contains(Point point);

    /**
     * Get the number of handles for the shape. It must be greater or equal to
     * zero.
     *
     * @return the number of handles
     */
    abstract public int getHandleCount();

    /**
     * Get the Handle asked for.
     *
     * @param handleID the offset number for a handle
     * @return the handle, or null if none
     */
    abstract public Handle getHandle(int handleID);

    /**
     * Return the location of the specified handle.
     *
     * @param handleID the handle's id
     * @param loc the location of the handle to be returned
     */
    protected abstract void getHandlePos(int handleID, Point loc);

    /**
     * Move the handle specified to the new specified location. Any relevant
     * update to the local data structure is made. If snapping determines that a
     * constrained location is appropriate, the location is updated to this
     * value.
     *
     * @param handleID the handle's id
     * @param loc the new location of the handle
     */
    protected abstract void setHandlePos(int handleID, Point loc);

    /**
     * Return true if the handle is locked. By default this follows the
     * model's lock-handles setting.
     *
     * @param handleID specifies the handle
     * @return true if the handle is locked
     */
    public boolean isHandleLocked(int handleID) {
        // A shape without a model has no locked handles.
        if (m_Model != null) {
            return m_Model.isLockHandles();
        }
        return false;
    }
}
