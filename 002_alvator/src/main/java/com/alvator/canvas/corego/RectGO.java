/*
 * A shape held as a RectangleEx, 100 by 60 at the origin by default. getRect hands out copies and
 * getUnsafeRect the live object, so writes through the latter move the shape. The rectangle is
 * saved under "rect" in its text form and copied on clone.
 */
package com.alvator.canvas.corego;

import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Map;

/**
 * A graphic object that occupies a rectangle.
 */
public class RectGO extends GO {
   private RectangleEx m_Rect = new RectangleEx(0, 0, 100, 60);

   /** A copy of the rectangle. */
   public RectangleEx getRect() {
      return m_Rect.clone();
   }

   /** The rectangle itself; changes to it move or resize the object. */
   public RectangleEx getUnsafeRect() {
      return m_Rect;
   }

   /**
    * Stores a copy, so later changes to rc do not move the shape.
    */
   public void setRect(RectangleEx rc) {
      m_Rect = rc.clone();
   }

   public Dimension getMinSize() {
      return new Dimension(20, 20);
   }

   /** The point of the rectangle's outline nearest to pt. */
   @Override
   public Point snapToEdge(Point pt) {
      RectangleEx rc = m_Rect;
      // Clamps pt into the rectangle first: pt (150,20) on 0,0,100,60 becomes (100,20), with dr 0,
      // so it snaps to the right edge.
      int x = Math.max(rc.left, Math.min(rc.right, pt.x));
      int y = Math.max(rc.top, Math.min(rc.bottom, pt.y));
      int dl = x - rc.left;
      int dr = rc.right - x;
      int dt = y - rc.top;
      int db = rc.bottom - y;
      int m = Math.min(Math.min(dl, dr), Math.min(dt, db));
      // Ties go to left, then right, then top, then bottom. Example: pt (30,50) gives distances
      // 30, 70, 50 and 10, so the result is (30,60).
      if (m == dl) {
         return new Point(rc.left, y);
      } else if (m == dr) {
         return new Point(rc.right, y);
      } else if (m == dt) {
         return new Point(x, rc.top);
      }
      return new Point(x, rc.bottom);
   }

   @Override
   public Map<String, String> getProperties() {
      Map<String, String> map = super.getProperties();
      map.put("rect", m_Rect.toString());
      return map;
   }

   @Override
   public void setProperty(String key, String value) {
      if (key.equals("rect")) {
         m_Rect = RectangleEx.parse(value);
      } else {
         super.setProperty(key, value);
      }
   }

   @Override
   public Object clone() {
      RectGO go = (RectGO) super.clone();
      // super.clone copies the field only, so the rectangle must be copied for the clone to move
      // on its own.
      go.m_Rect = m_Rect.clone();
      return go;
   }
}
