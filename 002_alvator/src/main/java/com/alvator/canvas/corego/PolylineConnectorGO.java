package com.alvator.canvas.corego;

import java.awt.Point;

/**
 * A connector with bend points between its two ends.
 */
public class PolylineConnectorGO extends ConnectorGO {
   /** The live point array, ends brought up to date; changes to its points move the line. */
   public Point[] getUnsafePoints() {
      refreshEnds();
      return m_Points;
   }

   public void setUnsafePoints(Point[] pts) {
      m_Points = pts;
   }
}
