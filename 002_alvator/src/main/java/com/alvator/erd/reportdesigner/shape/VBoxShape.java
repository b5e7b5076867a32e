/*
 * Lays out a VBox's cells one above another across the box's full width, giving each a height
 * proportional to its weight. Besides the inherited corner and move handles, it adds one divider
 * handle between each pair of neighbouring cells, numbered from HANDLE_START. Dragging a divider
 * moves weight between the two cells it separates and lays the cells out again. setRect always
 * triggers layoutCells, which also rebuilds the handles.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.VBox;
import com.alvator.util.StringUtil;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class VBoxShape extends BoxShape {

    // ***********************************************************************
    // *                               Getters/Setters
    // ***********************************************************************

    @Override
    public void setModel(final RawModelElement model) {
        // Must be set before super.setModel, because that call builds handles, and the overridden
        // buildHandles reads the cell count from this field.
        m_VBoxModel = (VBox)model;
        super.setModel(model);
    }

    public String getName() {
        // Uses the model's own name when it is not empty, otherwise a localized default.
        String name = m_VBoxModel.getName();
        if (StringUtil.notEmpty(name)) {
            return name;
        }
        return I18N.ERD.getString("Shape.VerticalBox");
    }

    @Override
    public Icon getIcon() {
        return m_Icon;
    }

    /**
     * Return the rectangle occupied by the children.
     */
    public void getChildRect(final Rectangle r) {
        // The children occupy the whole box rectangle.
        getRect(r);
    }

    /**
     * VBoxes don't have a defined size, so this does nothing.
     */
    @Override
    public void sizeToFitChildren() {}

    // ***********************************************************************
    // *                               UI Methods
    // ***********************************************************************

    /**
     * @param r the rectangle to be applied to the shape
     */
    @Override
    public void setRect(final Rectangle r) {
        super.setRect(r);
        layoutCells();
    }

    /**
     * Resize all the cells to occupy space defined within the rectangle
     * proportional to their weights.
     */
    @Override
    public void layoutCells() {
        // Heights are handed out from what remains: each cell gets weight × remaining height ÷
        // remaining weight, so rounding leftovers move on to later cells and the last weighted
        // cell takes the rest. With height 100 and weights 1 and 2, the heights are 33 and then 2
        // × 67 ÷ 2 = 67.
        Rectangle textR = new Rectangle();
        getRect(textR);
        int top = textR.y;

        Rectangle cellRect = new Rectangle();
        long totalWeight = getTotalWeight();
        for (Iterator i = m_VBoxModel.getCellIterator(); i.hasNext();) {
            Cell cell = (Cell)i.next();
            long weight = cell.getWeight();
            CellShape cs = (CellShape)cell.getShape();
            cellRect.x = textR.x;
            cellRect.y = top;
            cellRect.width = textR.width;
            // Avoids dividing by zero; once the remaining weight is 0, every following cell gets
            // zero height.
            if (totalWeight == 0) {
                cellRect.height = 0;
            }
            else {
                cellRect.height = (int)(weight * textR.height / totalWeight);
            }
            totalWeight -= weight;
            textR.height -= cellRect.height;
            cs.setRect(cellRect);
            top += cellRect.height;
        }
        // Divider handles depend on the cell count, so they are rebuilt after each layout.
        buildHandles();
    }

    // ***********************************************************************
    // *                               Handles
    // ***********************************************************************

    @Override
    protected void buildHandles(final List<Handle> handleList) {
        // One divider per boundary between cell a and cell a+1, so none for zero or one cell;
        // these are added before the inherited handles.
        for (int a = m_VBoxModel.getCellCount() - 2; a >= 0; a--) {
            handleList.add(new SizeHandle(this, HANDLE_START + a, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)));
        }
        super.buildHandles(handleList);
    }

    @Override
    protected void getHandlePos(final int handleNum, final Point p) {
        if (handleNum >= HANDLE_START) {
            CellShape cs = (CellShape)m_VBoxModel.getCell(handleNum - HANDLE_START).getShape();
            Rectangle r = new Rectangle();
            cs.getRect(r);
            // A divider sits on the bottom edge of the upper cell, X_OFFSET in from its left.
            p.x = r.x + X_OFFSET;
            p.y = r.y + r.height;
        }
        else {
            super.getHandlePos(handleNum, p);
        }
    }

    @Override
    protected void setHandlePos(final int handleNum, final Point p) {
        if (handleNum >= HANDLE_START) {
            // Only vertical rulers matter, because only y is used.
            snapToRulers(p, null, getVRulers(), true);
            int index = handleNum - HANDLE_START;
            Cell cell = m_VBoxModel.getCell(index);
            Rectangle r = new Rectangle();
            getRect(r);

            //  Scale the weights up until their total is at least
            //  the height of the box.
            while (getTotalWeight() < r.height) {
                for (Iterator i = m_VBoxModel.getCellIterator(); i.hasNext();) {
                    Cell c = (Cell)i.next();
                    c.setWeight(Math.max(1, c.getWeight() * 10));
                }
            }

            Cell cell2 = m_VBoxModel.getCell(index + 1);
            // Keeps the divider at least 80 units below the upper cell's top and 80 above the
            // lower cell's bottom.
            int minimum = cell.getTop() + 80;
            int maximum = cell2.getTop() + cell2.getHeight() - 80;
            p.y = Math.max(p.y, minimum);
            p.y = Math.min(p.y, maximum);

            int height = Math.max(80, p.y - cell.getTop());
            int weight = cell.getWeight() + cell2.getWeight();
            // The pair's combined weight is split in proportion to the new height, so other cells
            // are unaffected: weights 500 and 500, heights 200 and 200, new upper height 100 gives
            // 1000 × 100 ÷ 400 = 250 and 750.
            long w = ((long)weight * height) / (cell.getHeight() + cell2.getHeight());
            cell.setWeight((int)w);
            cell2.setWeight((int)(weight - w));
            layoutCells(); // Recalculate heights
        }
        else {
            super.setHandlePos(handleNum, p);
        }
    }

    protected VBox m_VBoxModel;

    /**
     * Handle numbers from here up are dividers (number − HANDLE_START is the upper cell's index);
     * lower numbers go to the inherited handles.
     */
    private static final int HANDLE_START = 100;
    private static final int X_OFFSET = 160;
    private static Icon m_Icon = ERDIcons.VERTICAL_BOX;
}
