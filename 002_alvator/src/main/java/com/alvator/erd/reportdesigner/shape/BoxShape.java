/*
 * Base for shapes that lay out a box's cells. It reads cell weights from the Box model, and it
 * draws by laying out first and then drawing each cell's shape in iterator order.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.report2.raw.model.Box;
import com.alvator.report2.raw.model.Cell;

import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Abstract class for all types of box shapes.
 */
public abstract class BoxShape extends UiModelElementShape {

    /**
     * Layout cells in a Box.
     */
    abstract public void layoutCells();

    /**
     * Sum the weights of all contained cells.
     *
     * @return total weight
     */
    protected long getTotalWeight() {
        // The sum is kept in a long so that many int weights cannot overflow the total.
        long weight = 0;

        Iterator iter = ((Box) m_Model).getCellIterator();
        while (iter.hasNext()) {
            Cell cell = (Cell) iter.next();
            weight += cell.getWeight();
        }

        return weight;
    }

    protected int[] getWeights() {
        Box model = (Box) m_Model;
        int[] weights = new int[model.getCellCount()];

        for (int idx = 0; idx < weights.length; idx++) {
            Cell cell = model.getCell(idx);
            weights[idx] = cell.getWeight();
        }

        return weights;
    }

    public void draw(Graphics2D g2d) {
        // Layout runs before each paint, so cell rectangles reflect the current weights; the box
        // itself draws nothing beyond its cells.
        layoutCells();

        Iterator iter = ((Box) m_Model).getCellIterator();
        while (iter.hasNext()) {
            Cell cell = (Cell) iter.next();
            AbstractShape shape = (AbstractShape) cell.getShape();

            shape.draw(g2d);
        }
    }
}
