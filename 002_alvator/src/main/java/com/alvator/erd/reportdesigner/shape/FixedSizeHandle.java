/*
 * Draws a gray, black-outlined 100-unit square at its handle position and never reports a hit.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.UIConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class FixedSizeHandle extends SizeHandle {

	public FixedSizeHandle(AbstractShape shape, int id) { super(shape, id, null); }


	public void draw(Graphics2D g2d) {
		m_Shape.getHandlePos(m_Id, m_Point);
		g2d.setColor(Color.gray);
		g2d.fillRect(m_Point.x-40, m_Point.y-40, 100, 100);
		g2d.setColor(Color.black);
		g2d.setStroke(UIConstants.THIN_LINE);
		g2d.drawRect(m_Point.x-40, m_Point.y-40, 100, 100);
	}

	/**
	 * Always false, so pointer input never picks this handle.
	 */
	public boolean isHit(Point p) {
		return false;
	}
}
