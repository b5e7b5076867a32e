/*
 * Lays out the cells of an HBox model side by side across the shape's rectangle, giving each cell
 * a width in proportion to its weight, and lets the user drag the border between two neighbouring
 * cells. Setting the rectangle or changing weights ends in layoutCells, which pushes a rectangle
 * to each cell's CellShape and rebuilds the handles. Border handles carry ids from HANDLE_START
 * upward, one per border, so getHandlePos and setHandlePos recognise them by id and pass lower ids
 * to BoxShape.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.StringUtil;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * The HBoxShape encapsulates the shape operators for a HBox
 */
public class HBoxShape extends BoxShape {

    /**
     * Ids at or above this are border handles, where the border to the right of cell i has id
     * HANDLE_START + i; lower ids are handled by the base class.
     */
    private static final int HANDLE_START = 100;
    /**
     * Border handles are drawn this far below the top of the box.
     */
    private static final int Y_OFFSET = 4 * 40;
    protected HBox m_HBoxModel;
    private static Icon m_Icon = ERDIcons.HORIZONTAL_BOX;

    /**
     * Constructor
     */
    public HBoxShape() {
    }

    /**
     * Attaches a HBox model to the shape.
     */
    public void setModel(RawModelElement model) {
        m_HBoxModel = (HBox) model;
        super.setModel(model);
    }

    /**
     * Returns a name for this shape
     */
    public String getName() {
        String name = m_HBoxModel.getName();
        if (StringUtil.notEmpty(name))
            return name;
        else
            return I18N.ERD.getString("Shape.HorizontalBox");
    }

    /**
     * Returns an icon for this shape.
     */
    public Icon getIcon() {
        return m_Icon;
    }

    public void getChildRect(Rectangle rect) {
        getRect(rect);
    }

    /**
     * For a horizontal box, don't try to resize to fit children - just resize them to fit your size.
     */
    public void sizeToFitChildren() {
    }

    /**
     * Set my coords
     */
    public void setRect(Rectangle bbox) {
        super.setRect(bbox);
        layoutCells();
    }

    /**
     * Move/re-size my cells to fill my rect
     */
    public void layoutCells() {
        Rectangle rect = new Rectangle();
        getRect(rect);
        int left = rect.x;
        Rectangle cellRect = new Rectangle();
        // Example: width 1000 and weights 1,1,1 give 1000*1/3 = 333, then 667*1/2 = 333, then
        // 334*1/1 = 334. Shrinking both the remaining width and the remaining weight at each step
        // hands the rounding remainder to the last cell, so the widths add up to the box width.
        long totalWeight = getTotalWeight();
        for (Iterator it = m_HBoxModel.getCellIterator();
             it.hasNext();) {
            Cell cell = (Cell) it.next();
            long weight = cell.getWeight();
            CellShape shape = (CellShape) cell.getShape();
            cellRect.x = left;
            cellRect.y = rect.y;
            // When every weight is zero, each cell gets zero width instead of a division by zero.
            if (totalWeight == 0)
                cellRect.width = 0;
            else
                cellRect.width = (int) ((rect.width * weight) / totalWeight);
            totalWeight -= weight;
            rect.width -= cellRect.width;
            cellRect.height = rect.height;
            shape.setRect(cellRect);
            left += cellRect.width;
        }
        buildHandles();
    }

    protected void buildHandles(List<Handle> handles) {
        // There is one handle per interior border, so n cells give n - 1 handles and fewer than
        // two cells give none.
        for (int i = m_HBoxModel.getCellCount() - 2; i >= 0; i--)
            handles.add(new SizeHandle(this, HANDLE_START + i, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)));
        super.buildHandles(handles);
    }

    protected void getHandlePos(int handleId, Point p) {
        if (handleId >= HANDLE_START) {
            Cell cell = m_HBoxModel.getCell(handleId - HANDLE_START);
            CellShape shape = (CellShape) cell.getShape();
            Rectangle rect = new Rectangle();
            shape.getRect(rect);
            // The handle sits on the right edge of cell handleId - HANDLE_START, which is its
            // border with the next cell.
            p.x = rect.x + rect.width;
            p.y = rect.y + Y_OFFSET;
        } else {
            super.getHandlePos(handleId, p);
        }
    }

    /**
     * Move 2 cells that share a border
     */
    protected void setHandlePos(int handleId, Point p) {
        if (handleId >= HANDLE_START) {
            snapToRulers(p, getHRulers(), null, true);
            int cellIndex = handleId - HANDLE_START;
            Cell cell = m_HBoxModel.getCell(cellIndex);
            Rectangle rect = new Rectangle();
            getRect(rect);
            // Weights are scaled by ten until their total reaches the box width, so a one-unit
            // drag still maps to a non-zero change of weight; zero weights become 1, so the loop
            // ends.
            while (getTotalWeight() < rect.width) {
                for (Iterator it = m_HBoxModel.getCellIterator();
                     it.hasNext();) {
                    Cell c = (Cell) it.next();
                    c.setWeight(Math.max(1, c.getWeight() * 10));
                }
            }
            Cell nextCell = m_HBoxModel.getCell(cellIndex + 1);
            int minX = cell.getLeft() + 80;
            int maxX = nextCell.getLeft() + nextCell.getWidth() - 80;
            // Clamping keeps both cells at least 80 wide.
            p.x = Math.max(p.x, minX);
            p.x = Math.min(p.x, maxX);
            int newCellWidth = Math.max(80, p.x - cell.getLeft());
            int weightSum = cell.getWeight() + nextCell.getWeight();
            int widthSum = cell.getWidth() + nextCell.getWidth();
            // The pair's combined weight is split in proportion to the new width and keeps the
            // same total, so other cells keep their widths. For example, widths 400 and 600 with
            // weights 4000 and 6000, a left edge at 0 and a drag to x = 500 give 10000*500/1000 =
            // 5000 each. The long cast keeps the product from overflowing int.
            int newWeight = (int)(((long)weightSum * newCellWidth) / widthSum);
            if (Math.abs(cell.getWeight() - newWeight) > 20000)
                System.out.println("Something wrong here");
            cell.setWeight(newWeight);
            nextCell.setWeight(weightSum - newWeight);
            layoutCells();
        } else {
            super.setHandlePos(handleId, p);
        }
    }
}
