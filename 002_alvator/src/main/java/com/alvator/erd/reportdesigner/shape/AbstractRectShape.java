/*
 * Base for shapes whose geometry is a single rectangle, which is read and written only through the
 * subclass's getRect and setRect. The constructor runs init and then builds a fixed handle array
 * of four corner size handles and one move handle. Drawing, hit testing and handle positions all
 * recompute the rectangle from getRect on every call. setHandlePos turns a dragged point into a
 * new rectangle by snapping to rulers, clamping to the container and enforcing a minimum size,
 * then writes it back once through setRect.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.i18n.Name;
import com.alvator.property.Property;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractRectShape extends AbstractShape {
    // ------------------------------ FIELDS ------------------------------

    public static final int MIN_WIDTH = 5 * 20 + 5;
    /**
     * Both minimums evaluate to 105. The resize handles never make the rectangle narrower or
     * shorter than this, while the move handle keeps the current size.
     */
    public static final int MIN_HEIGHT = 5 * 20 + 5;

    /**
     * Holds handles in the order buildHandles(List) added them. getHandle and getHandleCount index
     * by array position, so index 0 is the north-west size handle, not the move handle whose id is
     * 0.
     */
    protected Handle[] m_Handles;

    // --------------------------- CONSTRUCTORS ---------------------------

    public AbstractRectShape() {
        // Both calls are overridable, so subclass overrides of init and buildHandles(List) run
        // before the subclass's own field initializers and constructor body.
        init();
        buildHandles();
    }

    // ------------------------ INTERFACE METHODS ------------------------

    public abstract void setRect(Rectangle posn);

    public abstract void getRect(Rectangle posn);

    // -------------------------- OTHER METHODS --------------------------

    // Default no-op initializer
    protected void init() {
    }

    public void buildHandles() {
        List handles = new ArrayList();
        buildHandles(handles);
        m_Handles = new Handle[handles.size()];
        handles.toArray(m_Handles);
    }

    protected void buildHandles(List<Handle> handles) {
        // The ids 1 to 4 passed here are the corner numbers that getHandlePos and setHandlePos
        // switch on: top-left, top-right, bottom-right and bottom-left.
        handles.add(new SizeHandle(this, 1, Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR)));
        handles.add(new SizeHandle(this, 2, Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR)));
        handles.add(new SizeHandle(this, 3, Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR)));
        handles.add(new SizeHandle(this, 4, Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR)));

        handles.add(new MoveHandle(this, 0));
    }

    public void draw(Graphics2D graphics2D) {
        Rectangle posn = new Rectangle();
        getRect(posn);

        graphics2D.setColor(Color.white);
        graphics2D.fill(posn);

        graphics2D.setColor(Color.black);
        graphics2D.draw(posn);
    }

    public boolean contains(Point point) {
        Rectangle posn = new Rectangle();
        getRect(posn);

        return posn.contains(point);
    }

    public int getHandleCount() {
        return m_Handles.length;
    }

    public Handle getHandle(int handleID) {
        return m_Handles[handleID];
    }

    public void getPropertyNames(Set set) {
    }

    public Property getProperty(Name name) {
        // No property names are listed, so every lookup fails here; subclasses that expose
        // properties must override both methods.
        throw new RuntimeException("Property: " + name.getName() + " not supported");
    }

    protected void getHandlePos(int handleID, Point point) {
        Rectangle bound = new Rectangle();
        getRect(bound);
        // Right and bottom are inclusive edge pixels here. For example, x 10 and width 100 put
        // handles 2 and 3 at x 109, whereas setHandlePos measures from the exclusive edge x +
        // width.
        int right = bound.x + bound.width - 1;
        int bottom = bound.y + bound.height - 1;

        switch (handleID) {
        case 0:
        case 1:
            point.x = bound.x;
            point.y = bound.y;
            break;

        case 2:
            point.x = right;
            point.y = bound.y;
            break;

        case 3:
            point.x = right;
            point.y = bottom;
            break;

        case 4:
            point.x = bound.x;
            point.y = bottom;
            break;
        }
    }

    protected void setHandlePos(int handleID, Point point) {
        Rectangle posn = getRect();

        int right;
        int bottom;

        int[] hRulers = null;
        int[] vRulers = null;
        // Shapes inside a ShapeGroup skip ruler snapping. The rulers then stay null, and the later
        // corner snap uses the same test, so it never receives them.
        if (!(getModel().getParent() instanceof ShapeGroup)) {
            hRulers = getHRulers();
            vRulers = getVRulers();
            snapToRulers(point, hRulers, vRulers);
        }
        Rectangle parentBounds = getContainerRect();

        right = posn.x + posn.width;
        bottom = posn.y + posn.height;

        switch (handleID) {
        case 0: {
            if (point.x < parentBounds.x) {
                point.x = parentBounds.x;
            }

            // Keeps the whole rectangle inside the container. With container x 0 and width 1000
            // and shape width 200, a point.x of 900 gives 1100 >= 1000, so point.x becomes 799.
            if (point.x + posn.width >= parentBounds.x + parentBounds.width) {
                point.x = parentBounds.x + parentBounds.width - posn.width - 1;
            }

            if (point.y < parentBounds.y) {
                point.y = parentBounds.y;
            }

            if (point.y + posn.height >= parentBounds.y + parentBounds.height) {
                point.y = parentBounds.y + parentBounds.height - posn.height - 1;
            }

            posn.x = point.x;
            posn.y = point.y;

            // now snap the other (safe) corner
            Point safe = new Point(posn.x + posn.width, posn.y + posn.height);
            // The bottom-right corner is snapped after clamping, and x and y are recomputed from
            // it so the far edge can land on a ruler; the snapped result is not clamped again.
            if (!(getModel().getParent() instanceof ShapeGroup)) {
                snapToRulers(safe, hRulers, vRulers);
            }

            posn.x = safe.x - posn.width;
            posn.y = safe.y - posn.height;
        }
        break;

        case 1:
            if (point.x < parentBounds.x) {
                point.x = parentBounds.x;
            }

            // Dragging the top-left corner keeps right fixed. For example, right 500 and point.x
            // 450 give 555 > 500, so point.x becomes 395 and the width becomes 105.
            if (point.x + MIN_WIDTH > right) {
                point.x = right - MIN_WIDTH;
            }

            if (point.y < parentBounds.y) {
                point.y = parentBounds.y;
            }

            if (point.y + MIN_HEIGHT > bottom) {
                point.y = bottom - MIN_HEIGHT;
            }

            posn.x = point.x;
            posn.y = point.y;
            posn.width = right - point.x;
            posn.height = bottom - point.y;
            break;

        case 2:
            if (point.x >= parentBounds.x + parentBounds.width) {
                point.x = parentBounds.x + parentBounds.width - 1;
            }

            // The minimum-width check runs after the container clamp, so when the two conflict the
            // minimum width wins.
            if (point.x - MIN_WIDTH < posn.x) {
                point.x = posn.x + MIN_WIDTH;
            }

            if (point.y < parentBounds.y) {
                point.y = parentBounds.y;
            }

            if (point.y + MIN_HEIGHT > bottom) {
                point.y = bottom - MIN_HEIGHT;
            }

            posn.width = point.x - posn.x;
            posn.y = point.y;
            posn.height = bottom - point.y;
            break;

        case 3:
            if (point.x >= parentBounds.x + parentBounds.width) {
                point.x = parentBounds.x + parentBounds.width - 1;
            }

            if (point.x - MIN_WIDTH < posn.x) {
                point.x = posn.x + MIN_WIDTH;
            }

            if (point.y >= parentBounds.y + parentBounds.height) {
                point.y = parentBounds.y + parentBounds.height - 1;
            }

            if (point.y - MIN_HEIGHT < posn.y) {
                point.y = posn.y + MIN_HEIGHT;
            }

            posn.width = point.x - posn.x;
            posn.height = point.y - posn.y;
            break;

        case 4:
            if (point.x < parentBounds.x) {
                point.x = parentBounds.x;
            }

            if (point.x + MIN_WIDTH > right) {
                point.x = right - MIN_WIDTH;
            }

            if (point.y >= parentBounds.y + parentBounds.height) {
                point.y = parentBounds.y + parentBounds.height - 1;
            }

            if (point.y - MIN_HEIGHT < posn.y) {
                point.y = posn.y + MIN_HEIGHT;
            }

            posn.x = point.x;
            posn.width = right - point.x;
            posn.height = point.y - posn.y;
            break;
        }

        setRect(posn);
    }

    /**
     * The default rulers are empty, so snapToRulers leaves the point unchanged unless a subclass
     * supplies rulers.
     */
    protected int[] getHRulers() {
        return new int[0];
    }

    protected int[] getVRulers() {
        return new int[0];
    }

    protected Rectangle getContainerRect() {
        AbstractShape parentShape = (AbstractShape) m_Model.getParent().getShape();
        if (parentShape != null) {
            return parentShape.getRect();
        } else {
            return null;
        }
    }

    protected void snapToRulers(Point point, int[] hRulers, int[] vRulers) {
        // Each axis snaps to the first ruler in array order that is closer than 80 (100 - 20). For
        // example, x 150 with rulers {200, 160} snaps to 200, not to the nearer 160.
        for (int i = 0; i < hRulers.length; i++) {
            // Snap to the first ruler within the tolerance
            if (Math.abs(point.x - hRulers[i]) < 100 - 20) {
                point.x = hRulers[i];
                break;
            }
        }

        for (int i = 0; i < vRulers.length; i++) {
            // Snap to the first ruler within the tolerance
            if (Math.abs(point.y - vRulers[i]) < 100 - 20) {
                point.y = vRulers[i];
                break;
            }
        }
    }
}
