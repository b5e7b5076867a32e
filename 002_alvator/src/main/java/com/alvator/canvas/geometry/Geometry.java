package com.alvator.canvas.geometry;

import java.awt.Point;

/**
 * Plane geometry for points and line segments on the canvas.
 */
public final class Geometry {
   private Geometry() {
   }

   public static double distanceBetweenPoints(Point a, Point b) {
      double dx = b.x - a.x;
      double dy = b.y - a.y;
      return Math.sqrt(dx * dx + dy * dy);
   }

   /** Perpendicular distance from pt to the endless line through a and b. */
   public static double distanceToLine(Point a, Point b, Point pt) {
      double dx = b.x - a.x;
      double dy = b.y - a.y;
      double len = Math.sqrt(dx * dx + dy * dy);
      if (len == 0) {
         return distanceBetweenPoints(a, pt);
      }
      return Math.abs(dy * (pt.x - a.x) - dx * (pt.y - a.y)) / len;
   }

   /** Distance from pt to the segment from a to b, its end points included. */
   public static double distanceToLineInclusive(Point a, Point b, Point pt) {
      return distanceBetweenPoints(closestPointOnLine(a, b, pt), pt);
   }

   /** The point of the segment from a to b nearest to pt. */
   public static Point closestPointOnLine(Point a, Point b, Point pt) {
      double dx = b.x - a.x;
      double dy = b.y - a.y;
      double len2 = dx * dx + dy * dy;
      if (len2 == 0) {
         return new Point(a);
      }
      double t = ((pt.x - a.x) * dx + (pt.y - a.y) * dy) / len2;
      t = Math.max(0, Math.min(1, t));
      return new Point((int) Math.round(a.x + t * dx), (int) Math.round(a.y + t * dy));
   }
}
