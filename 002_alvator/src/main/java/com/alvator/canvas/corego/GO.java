package com.alvator.canvas.corego;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;

import java.awt.Point;
import java.util.Map;

/**
 * A graphic object of a diagram. Its diagram owns it (RelType.Owns) and a parent shape may contain
 * it (RelType.Contains). Drawing, hit tests and handles live in GOExtras and the *GOHelper objects;
 * the object itself holds the state. The model of a GO, the node that carries its meaning, is the
 * GO itself unless a subclass keeps a separate one.
 */
public abstract class GO extends Node {
   private String m_Text;

   /** The diagram that owns this object, directly or through an owning object; null if none. */
   public Diagram getDiagram() {
      Relationship r = getInRelationship(RelType.Owns);
      Node owner = r == null ? null : r.getSource();
      if (owner instanceof Diagram) {
         return (Diagram) owner;
      }
      if (owner instanceof GO) {
         return ((GO) owner).getDiagram();
      }
      return null;
   }

   /** The parent shape that contains this object, else its diagram. */
   public IParentGO getParentGO() {
      Relationship r = getInRelationship(RelType.Contains);
      if (r != null && r.getSource() instanceof IParentGO) {
         return (IParentGO) r.getSource();
      }
      return getDiagram();
   }

   public Node getModel() {
      return this;
   }

   public String getText() {
      return m_Text;
   }

   public void setText(String text) {
      m_Text = text;
   }

   /** The point where a connector dragged to pt meets this object; a plain GO keeps pt. */
   public Point snapToEdge(Point pt) {
      return new Point(pt);
   }

   @Override
   public Map<String, String> getProperties() {
      Map<String, String> map = super.getProperties();
      if (m_Text != null) {
         map.put("text", m_Text);
      }
      return map;
   }

   @Override
   public void setProperty(String key, String value) {
      if (key.equals("text")) {
         m_Text = value;
      } else {
         super.setProperty(key, value);
      }
   }
}
