/*
 * Root shape for a chunk. Its rectangle always starts at 0,0, with the panel's chunk width and the
 * model's height. It paints the background, an optional grid and the child shapes, limiting each
 * to the graphics clip when one is set, and it grows the chunk to fit its lowest child. It has no
 * handles, is not selectable and never reports a hit, and it supplies the chunk panel's ruler
 * positions.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.IChunkPanel;
import com.alvator.report2.raw.model.IChunk;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Shape;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.Icon;

public class ChunkShape extends UiModelElementShape {

    private static Icon m_ChunkIcon;

    static {
        m_ChunkIcon = ERDIcons.CHUNK;
    }
    public ChunkShape(IChunk model) {
        // setModel also registers this shape on the model, so the chunk can reach its shape.
        setModel((RawModelElement)model);
    }

    public boolean isInteractive() {
        return false;
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isHolder() {
        return true;
    }

    public void repaint() {
        IChunkPanel chunkPanel = ((IChunk)m_Model).getChunkPanel();
        chunkPanel.repaintBody();
    }

    public String getName() {
        IChunkPanel chunkPanel = ((IChunk)m_Model).getChunkPanel();

        return chunkPanel.getChunkTitle();
    }

    public Icon getIcon() {
        return m_ChunkIcon;
    }

    /**
     * Fills in the full chunk rectangle, the same as getRect.
     */
    public void getChildRect(Rectangle rect) {
        getRect(rect);
    }

    /**
     * Height only grows. With child bottoms at 300 and 520 and an old height of 400, the chunk
     * becomes 520 and the panel resizes, while an old height of 600 is left unchanged. Elements
     * without a shape are skipped.
     */
    public void sizeToFitChildren() {
        IChunk chunk = chunk();
        IChunkPanel chunkPanel = chunk.getChunkPanel();
        int oldHeight = chunk.getHeight();

        // the lowest child bottom edge defines the chunk height
        int newHeight = 0;
        Iterator iter = chunk.getRawElementIterator();
        while (iter.hasNext()) {
            RawModelElement rme = (RawModelElement)iter.next();
            AbstractShape shape = (AbstractShape)rme.getShape();

            if (shape != null) {
                Rectangle rect = shape.getRect();
                newHeight = Math.max(newHeight, rect.y + rect.height);
            }
        }

        if (newHeight > oldHeight) {
            chunk.setHeight(newHeight);
            chunkPanel.updateSize();
        }
    }

    public void draw(Graphics2D g2d) {
        // paint background unless fully transparent
        Rectangle clip = g2d.getClipBounds();
        IChunk chunk = chunk();
        Color color = StandardColor.lookup(chunk.getBackgroundColor());

        // Without a clip, the whole chunk rectangle is filled; with a clip, only the clip is
        // filled. A colour with zero alpha paints nothing in either case.
        if (clip == null) {
            if (color.getAlpha() > 0) {
                IChunkPanel chunkPanel = chunk.getChunkPanel();
                Rectangle posn = new Rectangle(0, 0, chunkPanel.getChunkWidth(), chunk.getHeight());

                g2d.setColor(color);
                g2d.fill(posn);
            }
        } else {
            if (color.getAlpha() > 0) {
                g2d.setColor(color);
                g2d.fill(clip);
            }
        }
    }

    public void drawGrid(Graphics2D g2d, int granularity) {
        // draw grid dots over the clip area
        Rectangle clip = g2d.getClipBounds();
        RawReport report = getReport();
        if (report.isGridVisible()) {
            int xgrid = report.getGridX();
            int ygrid = report.getGridY();
            // The grid is drawn only when both spacings reach 8000 / granularity, so granularity
            // must be non-zero. With granularity 20 the threshold is 400, and each mark is drawn
            // with size 2000 / 20 + 1 = 101.
            if (xgrid >= (8000 / granularity) && ygrid >= (8000 / granularity)) {
                granularity = 2000 / granularity;

                g2d.setColor(StandardColor.lookup("ERD-Construction-Line"));
                granularity ++;
                // The start coordinates are rounded down to a grid multiple so marks line up
                // across separate clip repaints. For example, clip.x 950 with xgrid 400 starts at
                // 800.
                int x0 = (clip.x / xgrid) * xgrid;

                int y0 = (clip.y / ygrid) * ygrid;
                int x1 = clip.x + clip.width;
                int y1 = clip.y + clip.height;

                for (int y = y0; y <= y1; y += ygrid) {
                    for (int x = x0; x < x1; x += xgrid) {
                        g2d.drawRect(x, y, granularity, granularity);
                    }
                }
            }
        }
    }

    public void drawShapes(Graphics2D g2d) {
        Rectangle clip = g2d.getClipBounds();
        IChunk chunk = chunk();
        if (clip == null) {
            Iterator iter = chunk.getRawElementIterator();
            while (iter.hasNext()) {
                RawModelElement rme = (RawModelElement)iter.next();
                AbstractShape shape = (AbstractShape)rme.getShape();

                if (shape != null) {
                    shape.draw(g2d);
                }
            }
        } else {
            Rectangle bounds = new Rectangle();

            Iterator iter = chunk.getRawElementIterator();
            while (iter.hasNext()) {
                RawModelElement rme = (RawModelElement)iter.next();
                Shape shape = rme.getShape();

                if (shape != null) {
                    shape.getRect(bounds);
                    int ry = bounds.y;
                    int rheight = bounds.height;

                    // Degenerate bounds need their own tests because Rectangle.intersects returns
                    // false when either rectangle has zero width or height, which would skip
                    // horizontal and vertical lines.
                    if (rheight == 0) {
                        // We have a zero height line.
                        // Draw it if the bounding box is on the scan line.
                        if (clip.y <= ry &&
                                (clip.y + clip.height) > ry) {
                            shape.draw(g2d);
                        }
                    } else if (bounds.width == 0) {
                        // We have a zero width line.
                        // Draw it if it crosses the clip horizontally and vertically.
                        if (clip.x <= bounds.x && (clip.x + clip.width) > bounds.x &&
                                clip.y < ry + rheight && (clip.y + clip.height) > ry) {
                            shape.draw(g2d);
                        }
                    } else if (bounds.intersects(clip)) {
                        shape.draw(g2d);
                    }
                }
            }
        }
    }

    public boolean contains(Point point) {
        return false;
    }

    public void getRect(Rectangle rect)
    {
        // Width comes from the chunk panel and height from the model, so the shape stores no
        // bounds of its own.
        IChunk chunk = chunk();
        IChunkPanel chunkPanel = chunk.getChunkPanel();

        rect.x = 0;
        rect.y = 0;
        rect.width = chunkPanel.getChunkWidth();
        rect.height = chunk.getHeight();
    }

    /**
     * No handles exist, so getHandle always returns null and the handle position methods do
     * nothing.
     */
    public int getHandleCount() {
        return 0;
    }

    public Handle getHandle(int handleID) {
        return null;
    }

    protected void getHandlePos(int handleID, Point loc) {
    }

    protected void setHandlePos(int handleID, Point loc) {
    }

    protected int[] getHRulers() {
        // The rulers come straight from the chunk panel on each call.
        IChunkPanel chunkPanel = chunk().getChunkPanel();
        return chunkPanel.getHRulers();
    }

    protected int[] getVRulers() {
        IChunkPanel chunkPanel = chunk().getChunkPanel();
        return chunkPanel.getVRulers();
    }

    protected RawReport getReport() {
        // The model's resource provider is the report whose grid settings drawGrid reads.
        return m_Model.getResourceProvider();
    }

    protected IChunk chunk() {
        return (IChunk)m_Model;
    }

}
