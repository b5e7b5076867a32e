package com.alvator.report2.raw.constants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The nine placements of a picture in a box: horizontal Left/Center/Right by vertical
 * Top/Center/Bottom. The id is 3 * vertical + horizontal.
 */
public class Alignment
{
    public static final Alignment TOP_LEFT      = new Alignment(0, "TopLeft");
    public static final Alignment TOP_CENTER    = new Alignment(1, "TopCenter");
    public static final Alignment TOP_RIGHT     = new Alignment(2, "TopRight");
    public static final Alignment CENTER_LEFT   = new Alignment(3, "CenterLeft");
    public static final Alignment CENTER        = new Alignment(4, "Center");
    public static final Alignment CENTER_RIGHT  = new Alignment(5, "CenterRight");
    public static final Alignment BOTTOM_LEFT   = new Alignment(6, "BottomLeft");
    public static final Alignment BOTTOM_CENTER = new Alignment(7, "BottomCenter");
    public static final Alignment BOTTOM_RIGHT  = new Alignment(8, "BottomRight");

    public final int ID;
    public final String NAME;

    private Alignment(final int id, final String name)
    {
        ID = id;
        NAME = name;
    }

    /** @return the id for a horizontal (Left/Center/Right) and vertical (Top/Center/Bottom) alignment. */
    public static int getAlignmentId(final String horizontal, final String vertical)
    {
        final int h = "Right".equalsIgnoreCase(horizontal) ? 2 : "Center".equalsIgnoreCase(horizontal) ? 1 : 0;
        final int v = "Bottom".equalsIgnoreCase(vertical) ? 2 : "Center".equalsIgnoreCase(vertical) ? 1 : 0;
        return 3 * v + h;
    }

    /** @return where a picture of the size goes in the bounds for the alignment id. */
    public static Point getTopLeft(final Dimension size, final Rectangle bounds, final int id)
    {
        final int h = id % 3;
        final int v = id / 3;
        final int x = bounds.x + h * (bounds.width - size.width) / 2;
        final int y = bounds.y + v * (bounds.height - size.height) / 2;
        return new Point(x, y);
    }

    /** @return the rectangle of the size placed in the bounds for the alignment id. */
    public static Rectangle positionRect(final Rectangle bounds, final Dimension size, final int id)
    {
        final Point p = getTopLeft(size, bounds, id);
        return new Rectangle(p.x, p.y, size.width, size.height);
    }

    public String toString()
    {
        return NAME;
    }
}
