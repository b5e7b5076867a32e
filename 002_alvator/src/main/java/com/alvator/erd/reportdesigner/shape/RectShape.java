/*
 * A plain rectangle shape with no model. Its bounds live in a private Rectangle, and setRect and
 * getRect copy the four values field by field, so no caller's Rectangle is kept or handed out.
 */
package com.alvator.erd.reportdesigner.shape;

import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * A Rectangle
 */
public class RectShape extends AbstractRectShape {

    public RectShape() {
    }

    /**
     * @return a string to identify me
     */
    public String getName() {
        return "RectShape";
    }

    public Icon getIcon() {
        return null;
    }

    public void setRect(Rectangle bbox) {
        m_BoundingBox.x = bbox.x;
        m_BoundingBox.y = bbox.y;
        m_BoundingBox.width = bbox.width;
        m_BoundingBox.height = bbox.height;
    }

    public void getRect(Rectangle bbox) {
        bbox.x = m_BoundingBox.x;
        bbox.y = m_BoundingBox.y;
        bbox.width = m_BoundingBox.width;
        bbox.height = m_BoundingBox.height;
    }

    private Rectangle m_BoundingBox = new Rectangle();
}
