/*
 * Describes what the designer needs from a drawn model element: its model, name and icon, its
 * bounds, a child area and drawing onto Graphics2D. The import makes Rectangle here mean
 * java.awt.Rectangle, not this package's rect bean.
 */
package com.alvator.report2.raw.model;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

/** The designer's drawing of a model element. */
public interface Shape
{
    RawModelElement getModel();
    String getName();
    Icon getIcon();
    void getRect(Rectangle rect);
    Rectangle getRect();
    void setRect(Rectangle rect);
    Rectangle getChildRect();
    void draw(Graphics2D g2d);
}
