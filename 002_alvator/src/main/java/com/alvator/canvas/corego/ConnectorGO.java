package com.alvator.canvas.corego;

import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.Relationship;

import java.awt.Point;
import java.util.Map;

/**
 * A line between two shapes. The first and last points are the ends; they follow the shapes
 * (see ConnectorEnd).
 */
public class ConnectorGO extends GO {
   protected Point[] m_Points = {new Point(0, 0), new Point(0, 0)};
   private ConnectorEnd m_Start = new ConnectorEnd(this, ConnectorEnd.START);
   private ConnectorEnd m_Stop = new ConnectorEnd(this, ConnectorEnd.STOP);

   public ConnectorEnd getStart() {
      return m_Start;
   }

   public ConnectorEnd getStop() {
      return m_Stop;
   }

   public GO getStartGO() {
      return m_Start.getGO();
   }

   public GO getStopGO() {
      return m_Stop.getGO();
   }

   public void setStart(GO go, Point pt) {
      m_Start.attach(go, pt);
      m_Points[0] = new Point(pt);
   }

   public void setStop(GO go, Point pt) {
      m_Stop.attach(go, pt);
      m_Points[m_Points.length - 1] = new Point(pt);
   }

   /** Brings the end points of the live array up to date with the shapes they are attached to. */
   protected void refreshEnds() {
      m_Points[0].setLocation(m_Start.getPoint());
      m_Points[m_Points.length - 1].setLocation(m_Stop.getPoint());
   }

   /** A copy of the points, ends included. */
   public Point[] getPoints() {
      refreshEnds();
      Point[] pts = new Point[m_Points.length];
      for (int i = 0; i < pts.length; ++i) {
         pts[i] = new Point(m_Points[i]);
      }
      return pts;
   }

   /** A copy of the point at the index. */
   public Point getPoints(int index) {
      refreshEnds();
      return new Point(m_Points[index]);
   }

   public RectangleEx getPaintRect() {
      Point[] pts = getPoints();
      RectangleEx rc = new RectangleEx(pts[0].x, pts[0].y);
      for (Point p : pts) {
         rc.left = Math.min(rc.left, p.x);
         rc.top = Math.min(rc.top, p.y);
         rc.right = Math.max(rc.right, p.x);
         rc.bottom = Math.max(rc.bottom, p.y);
      }
      return rc;
   }

   /**
    * The model link made between the models of the two shapes when the connector is drawn; a plain
    * connector makes none (null).
    */
   public Relationship createModel(Node from, Node to) {
      return null;
   }

   @Override
   public Map<String, String> getProperties() {
      Map<String, String> map = super.getProperties();
      StringBuilder sb = new StringBuilder();
      for (Point p : getPoints()) {
         if (sb.length() > 0) {
            sb.append(';');
         }
         sb.append(p.x).append(',').append(p.y);
      }
      map.put("points", sb.toString());
      map.put(ConnectorEnd.START, m_Start.toString());
      map.put(ConnectorEnd.STOP, m_Stop.toString());
      return map;
   }

   @Override
   public void setProperty(String key, String value) {
      if (key.equals("points")) {
         String[] parts = value.split(";");
         m_Points = new Point[parts.length];
         for (int i = 0; i < parts.length; ++i) {
            String[] xy = parts[i].split(",");
            m_Points[i] = new Point(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
         }
      } else if (key.equals(ConnectorEnd.START)) {
         m_Start.parse(value);
      } else if (key.equals(ConnectorEnd.STOP)) {
         m_Stop.parse(value);
      } else {
         super.setProperty(key, value);
      }
   }

   @Override
   public Object clone() {
      ConnectorGO go = (ConnectorGO) super.clone();
      go.m_Points = getPoints();
      go.m_Start = m_Start.copyTo(new ConnectorEnd(go, ConnectorEnd.START));
      go.m_Stop = m_Stop.copyTo(new ConnectorEnd(go, ConnectorEnd.STOP));
      return go;
   }
}
