/*
 * Base for designer shapes whose bounds live in a RawModelElement: getRect and setRect read and
 * write the model's left, top, width and height, draw outlines that box, and the handle array is
 * rebuilt each time a model is set. A handle drag ends in setHandlePos. The point is snapped to
 * the rulers of the nearest Chunk ancestor, or to the report grid, unless the parent is a
 * ShapeGroup. It is then clamped to the parent shape's rectangle and to the minimum size, and the
 * result is stored through setRect. Subclasses add their own handles by overriding
 * buildHandles(List).
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.erd.UIConstants;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.ShapeGroup;
import com.alvator.ui.StandardColor;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class UiModelElementShape extends AbstractShape {

    public UiModelElementShape() {
        super();
    }

    /**
     * Goes through setModel so the handle array is built as soon as a model is attached.
     */
    public UiModelElementShape(final RawModelElement model) {
        setModel(model);
    }

    // ***********************************************************************
    // *                               Getters/Setters
    // ***********************************************************************

    @Override
    public void setModel(final RawModelElement model) {
        super.setModel(model);
        // Handles are rebuilt for every new model, because subclasses may size the handle list
        // from the model's contents.
        buildHandles();
    }

    // ***********************************************************************
    // *                               UI Methods
    // ***********************************************************************

    @Override
    public boolean contains(final Point p) {
        final Rectangle r = new Rectangle();
        getRect(r);
        return r.contains(p);
    }

    /**
     * Rulers belong to the panel of the enclosing chunk; the cast requires that panel to be a
     * ChunkPanel.
     */
    protected int[] getHRulers() {
        return ((ChunkPanel)getChunk().getChunkPanel()).getHRulers();
    }

    protected int[] getVRulers() {
        return ((ChunkPanel)getChunk().getChunkPanel()).getVRulers();
    }

    /**
     * Walks the parent chain up to the first Chunk. If none is found, the chain is walked again
     * only to log each tag at debug level, and null is returned.
     */
    protected Chunk getChunk() {
        RawModelElement elem = m_Model;
        if (elem.getParent() == null) {
            m_Log.warn("UiModelElement " + elem + " parent=null");
        }
        while (elem != null && !(elem instanceof Chunk)) {
            elem = (RawModelElement)elem.getParent();
        }
        if (elem == null) {
            m_Log.debug("getChunk returns null for " + m_Model.getTagName());
            elem = m_Model;
            while (elem != null && !(elem instanceof Chunk)) {
                m_Log.debug("> " + elem.getTagName());
                elem = (RawModelElement)elem.getParent();
            }
            m_Log.debug("End");
        }
        return (Chunk)elem;
    }

    /**
     * @param r the rectangle to be applied to the shape
     */
    @Override
    public void setRect(final Rectangle r) {
        // Only width and height are clamped, to at least MIN_WIDTH/MIN_HEIGHT, so a requested
        // width of 40 is stored as 105; the position is stored unchanged.
        m_Model.setLeft(r.x);
        m_Model.setTop(r.y);
        m_Model.setWidth(Math.max(MIN_WIDTH, r.width));
        m_Model.setHeight(Math.max(MIN_HEIGHT, r.height));
    }

    /**
     * getRect for UiModelElement
     */
    @Override
    public void getRect(final Rectangle r) {
        r.x = m_Model.getLeft();
        r.y = m_Model.getTop();
        r.width = m_Model.getWidth();
        r.height = m_Model.getHeight();
    }

    @Override
    public void draw(final Graphics2D g2d) {
        g2d.setColor(StandardColor.lookup("ERD-Construction-Line"));
        Rectangle r = new Rectangle();
        getRect(r);
        g2d.setStroke(UIConstants.THIN_LINE);
        // One is subtracted so the outline stays within the rectangle's pixels rather than one
        // past its right and bottom edges.
        g2d.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }

    // ***********************************************************************
    // *                               Handles
    // ***********************************************************************

    public int getHandleCount() {
        return m_Handles.length;
    }

    public Handle getHandle(final int handleNum) {
        return m_Handles[handleNum];
    }

    /**
     * Handles 0 (move) and 1 both sit at the top-left corner; 2, 3 and 4 are the other corners,
     * clockwise, using the inclusive last pixel (x + width - 1). Any other number leaves p
     * untouched.
     */
    protected void getHandlePos(final int handleNum, final Point p) {
        Rectangle r = new Rectangle();
        getRect(r);
        switch (handleNum) {
        case 0:
        case 1:
            p.x = r.x;
            p.y = r.y;
            break;

        case 2:
            p.x = r.x + r.width - 1;
            p.y = r.y;
            break;

        case 3:
            p.x = r.x + r.width - 1;
            p.y = r.y + r.height - 1;
            break;

        case 4:
            p.x = r.x;
            p.y = r.y + r.height - 1;
            break;
        }
    }

    protected void setHandlePos(final int handleNum, final Point p) {
        Rectangle r = getRect();
        // When the dropped object is a shape group, it is rendered
        // with the origin at the parent's top left. Therefore the rulers
        // do not apply. Only adjust for rulers in direct children of
        // the chunk
        int[] hRulers = null;
        int[] vRulers = null;
        if ( !(getModel().getParent() instanceof ShapeGroup) ) {
            hRulers = getHRulers();
            vRulers = getVRulers();
            snapToRulers(p, hRulers, vRulers, true);
        }
        // Container bounds used to keep the dragged corner or the moved box inside the parent.
        Rectangle parentRect = getContainerRect();
        int r2 = r.x + r.width;
        int b2 = r.y + r.height;
        switch (handleNum) {
        case 0:
            //  The becomes the anchor point for the drag operation
            //  I.e. if this node is moved upwards or to the left, then the
            //  bottom right will change width and height accordingly.
            //  Do special bounds checking for that.
            if (p.x < parentRect.x) {
                p.x = parentRect.x;
            }
            // Keeps the whole box inside the parent: with parent x 0, width 1000, box width 300
            // and p.x 800, 800 + 300 >= 1000 gives p.x = 699.
            if (p.x + r.width >= parentRect.x + parentRect.width) {
                p.x = parentRect.x + parentRect.width - r.width - 1;
            }
            if (p.y < parentRect.y) {
                p.y = parentRect.y;
            }
            if (p.y + r.height >= parentRect.y + parentRect.height) {
                p.y = parentRect.y + parentRect.height - r.height - 1;
            }

            r.x = p.x;
            r.y = p.y;

            //  Now test the far corner (bottom right) to see if it can
            //  snap to the rulers
            Point p2 = new Point(r.x + r.width, r.y + r.height);
            if ( !(getModel().getParent() instanceof ShapeGroup) ) {
                snapToRulers(p2, hRulers, vRulers, false);
            }
            r.x = p2.x - r.width;
            r.y = p2.y - r.height;
            break;

        // The right and bottom edges stay fixed while the top-left follows p, limited to the
        // container's left and top and to at least MIN_WIDTH/MIN_HEIGHT; with r2 = 500 and p.x =
        // 450, p.x becomes 395 and the width 105.
        case 1: // Top left
            if (p.x < parentRect.x) {
                p.x = parentRect.x;
            }
            if (p.x + MIN_WIDTH > r2) {
                p.x = r2 - MIN_WIDTH;
            }
            if (p.y < parentRect.y) {
                p.y = parentRect.y;
            }
            if (p.y + MIN_HEIGHT > b2) {
                p.y = b2 - MIN_HEIGHT;
            }
            r.x = p.x;
            r.y = p.y;
            r.width = r2 - p.x;
            r.height = b2 - p.y;
            break;

        // The left and bottom edges stay fixed; the right edge is kept inside the container and at
        // least MIN_WIDTH right of r.x, and the top follows the same rules as case 1.
        case 2: // Top right
            if (p.x >= parentRect.x + parentRect.width) {
                p.x = parentRect.x + parentRect.width - 1;
            }
            if (p.x - MIN_WIDTH < r.x) {
                p.x = r.x + MIN_WIDTH;
            }
            if (p.y < parentRect.y) {
                p.y = parentRect.y;
            }
            if (p.y + MIN_HEIGHT > b2) {
                p.y = b2 - MIN_HEIGHT;
            }
            r.width = p.x - r.x;
            r.y = p.y;
            r.height = b2 - p.y;
            break;

        // The top-left stays fixed; the bottom-right is kept inside the container and at least the
        // minimum size away from the origin.
        case 3: // Bottom right
            if (p.x >= parentRect.x + parentRect.width) {
                p.x = parentRect.x + parentRect.width - 1;
            }
            if (p.x - MIN_WIDTH < r.x) {
                p.x = r.x + MIN_WIDTH;
            }
            if (p.y >= parentRect.y + parentRect.height) {
                p.y = parentRect.y + parentRect.height - 1;
            }
            if (p.y - MIN_HEIGHT < r.y) {
                p.y = r.y + MIN_HEIGHT;
            }
            r.width = p.x - r.x;
            r.height = p.y - r.y;
            break;

        // The right and top edges stay fixed; the left edge follows case 1's rule and the bottom
        // edge follows case 3's.
        case 4: // Bottom left
            if (p.x < parentRect.x) {
                p.x = parentRect.x;
            }
            if (p.x + MIN_WIDTH > r2) {
                p.x = r2 - MIN_WIDTH;
            }
            if (p.y >= parentRect.y + parentRect.height) {
                p.y = parentRect.y + parentRect.height - 1;
            }
            if (p.y - MIN_HEIGHT < r.y) {
                p.y = r.y + MIN_HEIGHT;
            }
            r.x = p.x;
            r.width = r2 - p.x;
            r.height = p.y - r.y;
            break;
        }
        // setRect applies the minimum size again before the model is updated.
        setRect(r);
    }

    /**
     * Array positions follow the order in which buildHandles(List) adds handles, not the handle
     * numbers, so getHandle(i) is by position.
     */
    protected void buildHandles() {
        List<Handle> handles = new ArrayList<Handle>();
        buildHandles(handles);
        m_Handles = new Handle[handles.size()];
        handles.toArray(m_Handles);
    }

    protected void buildHandles(final List<Handle> handleList) {
        // 1 <--> Top left
        // 2 <--> Top right
        // 3 <--> Bottom right
        // 4 <--> Bottom left
        handleList.add(new SizeHandle(this, 1, Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR)));
        handleList.add(new SizeHandle(this, 2, Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR)));
        handleList.add(new SizeHandle(this, 3, Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR)));
        handleList.add(new SizeHandle(this, 4, Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR)));
        handleList.add(new MoveHandle(this, 0));
    }

    /**
     * Return the rectangle of a container if there is one.
     * The controller can use this for bounding its operations.
     */
    protected Rectangle getContainerRect() {
        // Bounds of the parent element's shape, or null when the parent has no shape.
        AbstractShape shape = (AbstractShape)m_Model.getParent().getShape();
        return (shape != null) ? shape.getRect() : null;
    }

    protected void snapToRulers(final Point p, final int[] hRulers, final int[] vRulers, final boolean isSnapToGrid) {
        // Snapping happens only when the chunk panel has rulers enabled; the chunk's resource
        // provider supplies the grid settings.
        Chunk chunk = getChunk();
        if (chunk.getChunkPanel().isRulersEnabled()) {
            snapToRulers(chunk.getResourceProvider(), p, hRulers, vRulers, isSnapToGrid);
        }
    }

    protected static void snapToRulers(final RawReport report, final Point p, final int[] hRulers, final int[] vRulers, final boolean isSnapToGrid) {
        // The grid applies only when the caller asks for it and the report enables it; a grid size
        // of 0 or 1 leaves the coordinate unchanged.
        final boolean isGridEnabled = isSnapToGrid && report.isGridEnabled();
        final int gridX = isGridEnabled ? report.getGridX() : 0;
        final int gridY = isGridEnabled ? report.getGridY() : 0;

        boolean didX = false;
        if (hRulers != null) {
            for (int a = 0; a < hRulers.length; a++) {
                // The first ruler within 80 units wins: with p.x 250 and rulers {300}, p.x becomes
                // 300.
                if (Math.abs(p.x - hRulers[a]) < 80) {
                    p.x = hRulers[a];
                    didX = true;
                    break;
                }
            }
        }
        if (!didX && gridX > 1) {
            // With no ruler hit, the coordinate is truncated to a grid multiple: 250 with gridX
            // 100 becomes 200.
            p.x -= (p.x % gridX);
        }

        boolean didY = false;
        if (vRulers != null) {
            for (int a = 0; a < vRulers.length; a++) {
                if (Math.abs(p.y - vRulers[a]) < 80) {
                    p.y = vRulers[a];
                    didY = true;
                    break;
                }
            }
        }
        if (!didY && gridY > 1) {
            p.y -= (p.y % gridY);
        }
    }

    public abstract String getName();

    public abstract Icon getIcon();

    /**
     * Nothing is held at this level to release; subclasses may override.
     */
    public void dispose() {
    }

    /**
     * Filled by buildHandles and indexed by list position.
     */
    protected Handle[] m_Handles;

    /**
     * Lower bound for width and height enforced by setRect and by the corner drags.
     */
    public static final int MIN_WIDTH = 105;
    public static final int MIN_HEIGHT = 105;
    private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(UiModelElementShape.class);
}
