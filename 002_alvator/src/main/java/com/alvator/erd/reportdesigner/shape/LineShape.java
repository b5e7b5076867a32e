/*
 * Draws a line between two points inside a bounding box stored on the Line model, keeping each end
 * as X/Y fractions of that box in the model's divisor units. setPoints builds the box from two
 * absolute points, with a margin for line and arrow thickness. getHandlePos maps the stored
 * fractions back to pixels, and setHandlePos maps a dragged point into fractions, so the ends
 * follow the box when it moves or is resized. Two extra SizeHandles, with ids 10 and 11, drag the
 * start and end points.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * LineShape is a shape that connects two points with a line.
 */
public class LineShape extends UiElementShape {

    private static final int START_HANDLE = 10;
    private static final int END_HANDLE = 11;

    private SizeHandle m_Handle1 = new SizeHandle(this, START_HANDLE, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    private SizeHandle m_Handle2 = new SizeHandle(this, END_HANDLE, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    public LineShape() {
    }

    /**
     * Sets the line's bounding box and its start/end points from the 2 given points (x1, y1), (x2, y2).
     */
    public void setPoints(Point[] points) {
        Line line = (Line) m_Model;

        // account for the fact that this thick line may go beyond the x,y of the two points
        int maxArrowSize = Math.max(line.getArrowWidth1(), line.getArrowWidth2());
        int maxLineWidth = line.getLineWidth();
        int maxWidthFromCenter = Math.max(maxArrowSize / 2, maxLineWidth / 2);
        // The margin is half the wider of the line and the arrows, plus 20, so thick ends stay
        // inside the box. For example, points (100,100) and (500,300) with line width 10 and no
        // arrows give margin 25, box left 75, top 75, width 450 and height 250.
        int margin = maxWidthFromCenter + 20;

        int minX = Math.min(points[0].x, points[1].x);
        int minY = Math.min(points[0].y, points[1].y);
        int width = Math.abs(points[0].x - points[1].x);
        int height = Math.abs(points[0].y - points[1].y);

        int left = minX - margin;
        int top = minY - margin;
        width = width + (2 * margin);
        height = height + (2 * margin);

        line.setLeft(left);
        line.setTop(top);
        line.setWidth(width);
        line.setHeight(height);

        // The end with the smaller x goes at the margin and the other at width - margin. With
        // divisor 1000, the example stores X1 = constrainToPixels(25*1000/450 = 55).
        if (points[0].x == minX) {
            line.setX1((divisor(margin, width, line.getDivisor())));
            line.setX2(divisor(width - margin, width, line.getDivisor()));
        } else {
            line.setX1(divisor(width - margin, width, line.getDivisor()));
            line.setX2(divisor(margin, width, line.getDivisor()));
        }
        if (points[0].y == minY) {
            line.setY1(divisor(margin, height, line.getDivisor()));
            line.setY2(divisor(height - margin, height, line.getDivisor()));
        } else {
            line.setY1(divisor(height - margin, height, line.getDivisor()));
            line.setY2(divisor(margin, height, line.getDivisor()));
        }
    }

    /**
     * Converts offset p within size into divisor units. Here size is at least 2 * margin, so it is
     * non-zero for non-negative line and arrow widths.
     */
    private int divisor(int p, int size, int divisor) {
        return constrainToPixels((p * divisor) / size);
    }

    protected void buildHandles(List<Handle> handles) {
        // The end handle is listed before the start handle, and both come ahead of the base
        // class's handles.
        handles.add(m_Handle2);
        handles.add(m_Handle1);
        super.buildHandles(handles);
    }

    public int getHandleCount() {
        return super.getHandleCount() + 2;
    }

    public Handle getHandle(int index) {
        int superCount = super.getHandleCount();
        if (index < superCount)
            return super.getHandle(index);
        // Past the base class's handles, the first extra index gives the start handle and any
        // later index gives the end handle.
        if ((index - superCount) == 0)
            return m_Handle1;
        return m_Handle2;
    }

    protected void getHandlePos(int handle, Point p) {
        Rectangle bbox = getChildRect();
        Line line = (Line) m_Model;
        int divisor = line.getDivisor();
        // Stored coordinates are capped at the divisor, so a handle is not placed beyond the far
        // edge of the child rectangle.
        int x1 = Math.min(line.getX1(), divisor);
        int y1 = Math.min(line.getY1(), divisor);
        int x2 = Math.min(line.getX2(), divisor);
        int y2 = Math.min(line.getY2(), divisor);
        if (handle == START_HANDLE) {
            // With the example box (x 75, width 450) and divisor 1000, X1 = 55 maps back to 75 +
            // 55*450/1000 = 99.
            p.x = bbox.x + (x1 * bbox.width) / divisor;
            p.y = bbox.y + (y1 * bbox.height) / divisor;
        } else if (handle == END_HANDLE) {
            p.x = bbox.x + (x2 * bbox.width) / divisor;
            p.y = bbox.y + (y2 * bbox.height) / divisor;
        } else {
            super.getHandlePos(handle, p);
        }
    }

    /**
     * Converts the point from pixel coordinates to divisions and sets the matching end point.
     */
    protected void setHandlePos(int handleId, Point p) {
        // Snapping to the rulers is skipped when the line sits inside a ShapeGroup.
        if (!(getModel().getParent() instanceof ShapeGroup)) {
            snapToRulers(p, getHRulers(), getVRulers(), true);
        }
        if (handleId >= START_HANDLE) {
            Rectangle bbox = getChildRect();
            Line line = (Line) m_Model;
            int divisor = line.getDivisor();
            // This is the inverse of getHandlePos: the offset from the box origin is scaled to
            // divisor units, a zero-size box gives 0, and results are clamped to 0..divisor so the
            // end stays within the box. The box itself is not resized.
            int newX = (bbox.width == 0 ? 0 : ((p.x - bbox.x) * divisor) / bbox.width);
            int newY = (bbox.height == 0 ? 0 : ((p.y - bbox.y) * divisor) / bbox.height);
            if (newX < 0)
                newX = 0;
            if (newY < 0)
                newY = 0;
            if (newX > divisor)
                newX = divisor;
            if (newY > divisor)
                newY = divisor;
            if (handleId == START_HANDLE) {
                line.setX1(newX);
                line.setY1(newY);
            } else if (handleId == END_HANDLE) {
                line.setX2(newX);
                line.setY2(newY);
            }
        } else {
            super.setHandlePos(handleId, p);
        }
    }
}
