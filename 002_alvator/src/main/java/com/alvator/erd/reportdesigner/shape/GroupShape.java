/*
 * Groups several raw model elements under one shape whose rectangle is the union of its children's
 * rectangles. The union is computed when the model is set, the model bounds are stretched to
 * contain it before each draw, and setRect either moves all children with the group or resizes the
 * group without cutting any child out.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.Icon;

public class GroupShape extends UiModelElementShape {

	public GroupShape() { }

    public String getName() { return "Group"; }

	/**
	 * The bounding box needs the model's children, so it is built only after the model is set.
	 */
	public void setModel(RawModelElement model) {
		super.setModel(model);
		buildBoundingBox();
	}

    public Icon getIcon() { return m_GroupIcon; }

	public int getChildCount() {
		return ((ShapeGroup) m_Model).getRawElementCount();
	}

	public AbstractShape getChild(int index) {
		ShapeGroup model = (ShapeGroup) m_Model;
		return (AbstractShape) model.getRawElement(index).getShape();
	}

	/**
	 * Model bounds only grow here: left and top move out to the children, then width and height
	 * stretch to reach their right and bottom edges.
	 */
	public void draw(Graphics2D g2d) {
		Rectangle bb = getBoundingBox();
		if (bb != null) {
			if (m_Model.getLeft() > bb.x) m_Model.setLeft(bb.x);
			if (m_Model.getTop() > bb.y) m_Model.setTop(bb.y);
		
			int right = bb.x+bb.width;
			int bottom = bb.y+bb.height;
		
			int right2 = m_Model.getLeft()+m_Model.getWidth();
			int bottom2 = m_Model.getTop()+m_Model.getHeight();
		
			if (right2 < right) m_Model.setWidth(right - m_Model.getLeft());
			if (bottom2 < bottom) m_Model.setHeight(bottom - m_Model.getTop());
		}

		super.draw(g2d);

		Iterator iter = ((ShapeGroup) m_Model).getRawElementIterator();
		AbstractShape child;
		while (iter.hasNext()) {
			child = (AbstractShape) ((RawModelElement) iter.next()).getShape();

			child.draw(g2d);
		}
	}

	/**
	 * Returns null as soon as any child has no shape yet, so callers must handle null.
	 */
	public Rectangle getBoundingBox() {
		Iterator iter = ((ShapeGroup) m_Model).getRawElementIterator();

		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int bottom = Integer.MIN_VALUE;

		AbstractShape shape;
		Rectangle r;
		while (iter.hasNext()) {
			shape = (AbstractShape) ((RawModelElement) iter.next()).getShape();
			if (shape == null) return null;
			r = shape.getRect();
			left = Math.min(left, r.x);
			top = Math.min(top, r.y);
			right = Math.max(right, r.x + r.width);
			bottom = Math.max(bottom, r.y + r.height);
		}
		return new Rectangle(left, top, right-left, bottom-top);
	}

	/**
	 * Calls the superclass setter directly, bypassing this class's setRect, so children are not
	 * shifted while the box is stored.
	 */
	public void buildBoundingBox() {
		Rectangle r = getBoundingBox();
		if (r == null) return;
		super.setRect(r);
	}

	protected void shiftChildren(int dx, int dy) {
		Iterator iter = ((ShapeGroup) m_Model).getRawElementIterator();

		AbstractShape shape;
		Rectangle r = new Rectangle();

		while (iter.hasNext()) {
			shape = (AbstractShape) ((RawModelElement) iter.next()).getShape();
			// Elements without a shape are skipped rather than moved.
			if (shape == null) continue;
			shape.getRect(r);
			r.x += dx;
			r.y += dy;
			shape.setRect(r);
		}
	}

	/**
	 * Same size means a move: children shift by the offset, so going from (100,100) to (150,120)
	 * moves each by 50 and 20. Any size change is widened to cover every child, and the passed
	 * rectangle is changed in place.
	 */
	public void setRect(Rectangle r) {
		Rectangle myR = new Rectangle();
		getRect(myR);
		if (myR.width == r.width && myR.height == r.height) {
			shiftChildren(r.x-myR.x, r.y-myR.y);
		} else {
			int right = r.x + r.width;
			int bottom = r.y + r.height;

			Iterator iter = ((ShapeGroup) m_Model).getRawElementIterator();
	
			AbstractShape shape;
			Rectangle childRect;
			while (iter.hasNext()) {
				shape = (AbstractShape) ((RawModelElement) iter.next()).getShape();
				childRect = shape.getRect();
				if (r.x > childRect.x) r.x = childRect.x;
				if (r.y > childRect.y) r.y = childRect.y;
				if (right < childRect.x + childRect.width) right = childRect.x + childRect.width;
				if (bottom < childRect.y + childRect.height) bottom = childRect.y + childRect.height;
			}
			r.width = right - r.x;
			r.height = bottom - r.y;
		}
		super.setRect(r);
	}

    //********************************************************
    //                   Instance Variables
    //********************************************************

	private static Icon m_GroupIcon = ERDIcons.GROUP;

}
