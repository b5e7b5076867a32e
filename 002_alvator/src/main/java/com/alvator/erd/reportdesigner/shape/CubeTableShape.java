/*
 * Lays out and draws a cube table from its child cells: a column header across the top, a row
 * header at the left beneath it, and measure cells side by side to the right of the row header.
 * Each draw lays the children out again first, then draws the table frame and each child, and the
 * table rectangle only ever grows to fit them.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeTable;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

public class CubeTableShape extends UiElementShape {

	public CubeTableShape() { }

    /**
     * Returns null when no model is set.
     */
    public String getName() {
		if (m_Model != null) {
			CubeTable model = (CubeTable) m_Model;
			return model.getName();
		}
		return null;
    }

	public void layoutChildren(Graphics2D g2d) {
	
		CubeTable model = (CubeTable) m_Model;
		
		Rectangle r = getRect();

		int borderWidth = model.getBorderWidth();
		String borderStyle = model.getBorderStyle();
		// A None border style takes no space, whatever width is stored.
		if ("None".equals(borderStyle)) borderWidth = 0;

		int paddingLeft = model.getPaddingLeft();
		int paddingTop = model.getPaddingTop();

		int paddingLeft2 = paddingLeft;
		int paddingTop2 = paddingTop;

		// Borders add to the offset only on sides that have them: padding 100 with a 20 left
		// border starts cells 120 in.
		if (model.isBorderLeft()) paddingLeft2 += borderWidth;
		if (model.isBorderTop()) paddingTop2 += borderWidth;

		int cellX = r.x + paddingLeft2;
		int cellY = r.y + paddingTop2;

		// Each header sizes itself before its rectangle is read, so rowRect and columnRect hold
		// current sizes.
		CubeHeaderShape rowShape = getRowShape();
		rowShape.layout(g2d);
		CubeHeaderShape columnShape = getColumnShape();
		columnShape.layout(g2d);
		Rectangle rowRect = rowShape.getRect();
		Rectangle columnRect = columnShape.getRect();
		// the row header sits below the column header, the column header to the right of the row header
		rowShape.setRect(new Rectangle(cellX, cellY + columnRect.height, rowRect.width, rowRect.height));
		columnShape.setRect(new Rectangle(cellX + rowRect.width, cellY, columnRect.width, columnRect.height));

		int calcWidth = paddingLeft2 + rowRect.width + columnRect.width;
		int calcHeight = paddingTop2 + rowRect.height + columnRect.height;

		// measures are placed side by side, below the column header
		CubeMeasureShape[] measures = getMeasureShapes();
		int measureX = cellX + rowRect.width;
		int measureY = cellY + columnRect.height;
		// Each measure is laid out, then moved to the running x, which advances by its width: two
		// measures 1200 wide after a row header 1000 wide end 3400 past cellX.
		for (int i=0; i<measures.length; i++) {
			measures[i].layout(g2d);
			Rectangle measureRect = measures[i].getRect();
			measureRect.x = measureX;
			measureRect.y = measureY;
			measureX += measureRect.width;
			measures[i].setRect(measureRect);
			calcWidth = Math.max(calcWidth, measureX - r.x);
			calcHeight = Math.max(calcHeight, paddingTop2 + columnRect.height + measureRect.height);
		}

		int requiredWidth = calcWidth + (model.getPaddingRight() + (model.isBorderRight() ? borderWidth : 0));
		int requiredHeight = calcHeight + (model.getPaddingBottom() + (model.isBorderBottom() ? borderWidth : 0));

		// Size only grows, so a table set larger than its content keeps its size.
		if (r.width < requiredWidth) r.width = requiredWidth;
		if (r.height < requiredHeight) r.height = requiredHeight;

		setRect(r);
	}

	public void draw(Graphics2D g2d) {
		// Layout runs on every draw so children follow the table's current rectangle.
		layoutChildren(g2d);
		super.draw(g2d);

		getRowShape().draw(g2d);
		getColumnShape().draw(g2d);

		CubeMeasureShape[] measureShapes = getMeasureShapes();
		for (int i=0; i<measureShapes.length; i++) {
			measureShapes[i].draw(g2d);
		}
	}

	public Icon getIcon() { return ERDIcons.CUBE; }

	protected CubeHeaderShape getRowShape() {
		CubeTable model = (CubeTable) m_Model;
		// Expects the row and column models to carry CubeHeaderShape shapes; any other shape fails
		// the cast.
		return (CubeHeaderShape) model.getRow().getShape();
	}

	protected CubeHeaderShape getColumnShape() {
		CubeTable model = (CubeTable) m_Model;
		return (CubeHeaderShape) model.getColumn().getShape();
	}

	protected CubeMeasureShape[] getMeasureShapes() {
		CubeTable model = (CubeTable) m_Model;
		int count = model.getMeasureCount();
		CubeMeasureShape[] shapes = new CubeMeasureShape[count];
		for (int i=0; i<count; i++) {
			shapes[i] = (CubeMeasureShape) model.getMeasure(i).getShape();
		}
		return shapes;
	}
}
