package com.alvator.canvas.geometry;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Mutable integer rectangle held by its edges. Right and bottom are exclusive edges, so the width
 * is right - left. grow, move, limitTo and normalize change this rectangle in place; union returns
 * a new one.
 */
public class RectangleEx implements Cloneable {
   public int left;
   public int top;
   public int right;
   public int bottom;

   public RectangleEx() {
   }

   /** An empty rectangle at a point. */
   public RectangleEx(int x, int y) {
      this(x, y, x, y);
   }

   public RectangleEx(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   /** The rectangle spanned by two corner points, in the order given (see normalize). */
   public RectangleEx(Point p1, Point p2) {
      this(p1.x, p1.y, p2.x, p2.y);
   }

   public RectangleEx(Point leftTop, Dimension size) {
      this(leftTop.x, leftTop.y, leftTop.x + size.width, leftTop.y + size.height);
   }

   public int width() {
      return right - left;
   }

   public int height() {
      return bottom - top;
   }

   public Point leftTop() {
      return new Point(left, top);
   }

   public Point center() {
      return new Point((left + right) / 2, (top + bottom) / 2);
   }

   public int horizontalCenter() {
      return (left + right) / 2;
   }

   public int verticalCenter() {
      return (top + bottom) / 2;
   }

   /** Moves every edge outwards by n (inwards for a negative n); returns this rectangle. */
   public RectangleEx grow(int n) {
      left -= n;
      top -= n;
      right += n;
      bottom += n;
      return this;
   }

   /** The smallest rectangle holding both; neither operand changes. */
   public RectangleEx union(RectangleEx rc) {
      return new RectangleEx(Math.min(left, rc.left), Math.min(top, rc.top),
         Math.max(right, rc.right), Math.max(bottom, rc.bottom));
   }

   /** True when the two overlap or touch. */
   public boolean intersects(RectangleEx rc) {
      return left <= rc.right && rc.left <= right && top <= rc.bottom && rc.top <= bottom;
   }

   public boolean contains(Point pt) {
      return pt.x >= left && pt.x < right && pt.y >= top && pt.y < bottom;
   }

   public boolean contains(RectangleEx rc) {
      return rc.left >= left && rc.right <= right && rc.top >= top && rc.bottom <= bottom;
   }

   public RectangleEx move(int dx, int dy) {
      left += dx;
      right += dx;
      top += dy;
      bottom += dy;
      return this;
   }

   /**
    * Shifts this rectangle back inside the bounds, keeping its size; where it is larger than the
    * bounds the left or top edge wins.
    */
   public RectangleEx limitTo(RectangleEx bounds) {
      if (right > bounds.right) {
         move(bounds.right - right, 0);
      }
      if (bottom > bounds.bottom) {
         move(0, bounds.bottom - bottom);
      }
      if (left < bounds.left) {
         move(bounds.left - left, 0);
      }
      if (top < bounds.top) {
         move(0, bounds.top - top);
      }
      return this;
   }

   /** Swaps edges so that left <= right and top <= bottom. */
   public RectangleEx normalize() {
      if (left > right) {
         int t = left;
         left = right;
         right = t;
      }
      if (top > bottom) {
         int t = top;
         top = bottom;
         bottom = t;
      }
      return this;
   }

   @Override
   public RectangleEx clone() {
      return new RectangleEx(left, top, right, bottom);
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof RectangleEx)) {
         return false;
      }
      RectangleEx rc = (RectangleEx) o;
      return left == rc.left && top == rc.top && right == rc.right && bottom == rc.bottom;
   }

   @Override
   public int hashCode() {
      return ((left * 31 + top) * 31 + right) * 31 + bottom;
   }

   /** Written as "left,top,right,bottom", the form parse reads. */
   @Override
   public String toString() {
      return left + "," + top + "," + right + "," + bottom;
   }

   public static RectangleEx parse(String s) {
      String[] parts = s.split(",");
      return new RectangleEx(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
         Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
   }
}
