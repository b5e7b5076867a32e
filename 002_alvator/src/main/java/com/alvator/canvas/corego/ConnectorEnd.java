package com.alvator.canvas.corego;

import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;

import java.awt.Point;

/**
 * One end of a connector. The shape at the end is linked to the connector with a
 * RelType.Repaints relationship marked with the end's role, so the connector is repainted and
 * deleted with the shape. On a rectangle the end is kept as a fraction of the rectangle's width
 * and height, so it follows the shape when the shape moves or is resized.
 */
public class ConnectorEnd {
   public static final String END = "end";
   public static final String START = "start";
   public static final String STOP = "stop";

   private final ConnectorGO m_Connector;
   private final String m_Role;
   private double m_Fx;
   private double m_Fy;
   private Point m_Point = new Point(0, 0);

   public ConnectorEnd(ConnectorGO connector, String role) {
      m_Connector = connector;
      m_Role = role;
   }

   /** The shape at this end, or null. */
   public GO getGO() {
      Relationship r = relationship();
      return r != null && r.getSource() instanceof GO ? (GO) r.getSource() : null;
   }

   private Relationship relationship() {
      for (Relationship r : m_Connector.getInRelCol(RelType.Repaints).getRelationships()) {
         if (m_Role.equals(r.getUserProperty(END))) {
            return r;
         }
      }
      return null;
   }

   /** Links the end to a shape at a point (normally one on its edge). */
   public void attach(GO go, Point pt) {
      Relationship old = relationship();
      if (old != null) {
         old.disconnect();
      }
      if (go != null) {
         Relationship r = go.connectTo(m_Connector, RelType.Repaints);
         r.setUserProperty(END, m_Role);
      }
      setPoint(pt);
   }

   public Point getPoint() {
      GO go = getGO();
      if (go instanceof RectGO) {
         com.alvator.canvas.geometry.RectangleEx rc = ((RectGO) go).getUnsafeRect();
         return new Point(rc.left + (int) Math.round(m_Fx * rc.width()), rc.top + (int) Math.round(m_Fy * rc.height()));
      }
      return new Point(m_Point);
   }

   public void setPoint(Point pt) {
      m_Point = new Point(pt);
      GO go = getGO();
      if (go instanceof RectGO) {
         com.alvator.canvas.geometry.RectangleEx rc = ((RectGO) go).getUnsafeRect();
         m_Fx = rc.width() == 0 ? 0.0 : (double) (pt.x - rc.left) / rc.width();
         m_Fy = rc.height() == 0 ? 0.0 : (double) (pt.y - rc.top) / rc.height();
      }
   }

   /** The point where pt meets the shape at this end; pt itself when there is none. */
   public Point snapToEdge(Point pt) {
      GO go = getGO();
      return go == null ? new Point(pt) : go.snapToEdge(pt);
   }

   /** Saved form: "fx,fy,x,y". */
   @Override
   public String toString() {
      return m_Fx + "," + m_Fy + "," + m_Point.x + "," + m_Point.y;
   }

   public void parse(String s) {
      String[] parts = s.split(",");
      m_Fx = Double.parseDouble(parts[0].trim());
      m_Fy = Double.parseDouble(parts[1].trim());
      m_Point = new Point(Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
   }

   /** Copies the position (not the shape) to another end. */
   public ConnectorEnd copyTo(ConnectorEnd other) {
      other.m_Fx = m_Fx;
      other.m_Fy = m_Fy;
      other.m_Point = new Point(m_Point);
      return other;
   }
}
