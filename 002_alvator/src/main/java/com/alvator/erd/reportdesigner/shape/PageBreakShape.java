package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.report2.raw.model.PageBreak;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.List;

import javax.swing.Icon;

/**
 * A horizontal page break line with a handle at each end.
 */
public class PageBreakShape extends UiModelElementShape {

    private SizeHandle m_LeftHandle = new SizeHandle(this, 0, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    private SizeHandle m_RightHandle = new SizeHandle(this, 1, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    /**
     * One-unit line, dashed 200 on and 200 off.
     */
    private static final Stroke DASHED = new BasicStroke(
            1,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL,
            0,
            new float[]{200, 200},
            0);
    /**
     * The line has no height, so a point within 60 above or below it counts as inside.
     */
    public static final int GAP = 60;

    /**
     * Constructor
     */
    public PageBreakShape() {
    }

    /**
     * Returns the name.
     */
    public String getName() {
        return ((PageBreak) m_Model).getName();
    }

    /**
     * Returns an icon
     */
    public Icon getIcon() {
        return ComponentRegistry.getIcon(m_Model);
    }

    /**
     * No height
     */
    public void setRect(Rectangle bbox) {
        ((PageBreak) m_Model).setPosition(bbox.y);
    }

    /**
     * Returns a point for position/size.
     */
    public void getRect(Rectangle bbox) {
        // Spans the whole chunk width from x 0, with zero height.
        bbox.x = 0;
        bbox.y = getPosition();
        bbox.width = getWidth();
        bbox.height = 0;
    }

    /**
     * The left & right handles are held in fields, so nothing is built here.
     */
    protected void buildHandles(List handles) {
    }

    /**
     * There are 2 handles for a page break: left & right.
     */
    public int getHandleCount() {
        return 2;
    }

    /**
     * Return a handle.
     */
    public Handle getHandle(int index) {
        // Index 0 is the left handle, and any other index is the right.
        if (index == 0)
            return m_LeftHandle;
        else
            return m_RightHandle;
    }

    /**
     * Draw me at my position, across the entire width of the chunk's area.
     */
    public void draw(Graphics2D g) {
        g.setColor(Color.darkGray);
        g.setStroke(DASHED);
        int position = getPosition();
        g.drawLine(0, position, getWidth(), position);
    }

    /**
     * Contains point
     */
    public boolean contains(Point p) {
        int position = getPosition();
        return (p.y >= position - GAP && p.y <= position + GAP);
    }

    /**
     * Gets the position of a child handle.
     */
    protected void getHandlePos(int handleId, Point p) {
        // Handles are inset 200 from each end of the line.
        if (handleId == 0)
            p.x = 200;
        else
            p.x = getWidth() - 200;
        p.y = getPosition();
    }

    /**
     * Sets the position of a child handle.
     */
    protected void setHandlePos(int handleId, Point p) {
        // Only y matters, so only the vertical rulers are passed, and not inside a ShapeGroup.
        if (!(getModel().getParent() instanceof ShapeGroup))
            snapToRulers(p, null, getVRulers(), true);
        // The position is clamped to 0..chunk height and x is ignored. In a chunk 5000 high, -30
        // becomes 0 and 6000 becomes 5000.
        Rectangle bbox = (getChunk().getShape()).getRect();
        int newPosition = Math.max(0, p.y);
        newPosition = Math.min(bbox.height, newPosition);
        ((PageBreak) m_Model).setPosition(newPosition);
    }

    protected int getPosition() {
        return ((PageBreak) m_Model).getPosition();
    }

    protected int getWidth() {
        // The width follows the chunk's shape, so the line always spans the current chunk.
        return getChunk().getShape().getRect().width;
    }
}
