package com.alvator.canvas.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node of the diagram graph. Nodes are linked by typed relationships (see RelType) and carry
 * string user properties. A node's state for saving is the string map of getProperties, read back
 * one entry at a time by setProperty; subclasses add their own entries.
 *
 * disconnect unlinks the node's relationships from the nodes at their other ends but keeps them in
 * the node itself, so reconnect can put the node back where it was (undo of a delete).
 */
public class Node implements Cloneable {
   List<Relationship> m_Out = new ArrayList<>();
   List<Relationship> m_In = new ArrayList<>();
   private Map<String, String> m_UserProperties = new LinkedHashMap<>();

   public Node() {
   }

   /** The relationships of one type, seen from one end. */
   public static final class RelCol {
      private final List<Relationship> m_Rels;
      private final boolean m_Out;

      RelCol(List<Relationship> rels, boolean out) {
         m_Rels = rels;
         m_Out = out;
      }

      public List<Relationship> getRelationships() {
         return m_Rels;
      }

      /** The nodes these relationships lead to, in the order they were connected. */
      public List<Node> getTargetElements() {
         List<Node> list = new ArrayList<>();
         for (Relationship r : m_Rels) {
            list.add(m_Out ? r.getTarget() : r.getSource());
         }
         return list;
      }

      public int size() {
         return m_Rels.size();
      }
   }

   /**
    * Links this node to the target with a new relationship of the given type and returns it.
    */
   public Relationship connectTo(Node target, RelType type) {
      Relationship r = new Relationship(this, target, type);
      m_Out.add(r);
      target.m_In.add(r);
      return r;
   }

   /** Outgoing relationships of a type; getTargetElements gives the nodes at their far ends. */
   public RelCol getOutRelCol(RelType type) {
      return new RelCol(select(m_Out, type), true);
   }

   /** Incoming relationships of a type; getTargetElements gives the nodes they come from. */
   public RelCol getInRelCol(RelType type) {
      return new RelCol(select(m_In, type), false);
   }

   /** The first incoming relationship of the type, or null. */
   public Relationship getInRelationship(RelType type) {
      for (Relationship r : m_In) {
         if (r.getRelType() == type) {
            return r;
         }
      }
      return null;
   }

   /** The first outgoing relationship of the type, or null. */
   public Relationship getOutRelationship(RelType type) {
      for (Relationship r : m_Out) {
         if (r.getRelType() == type) {
            return r;
         }
      }
      return null;
   }

   public List<Relationship> getOutRelationships() {
      return Collections.unmodifiableList(m_Out);
   }

   public List<Relationship> getInRelationships() {
      return Collections.unmodifiableList(m_In);
   }

   /** Removes, for good, every outgoing relationship of the type. */
   public void removeOutRelationships(RelType type) {
      for (Relationship r : select(m_Out, type)) {
         r.disconnect();
      }
   }

   /**
    * Unlinks the node from the nodes at the other ends of its relationships; the node keeps its own
    * lists so that reconnect restores it.
    */
   public void disconnect() {
      for (Relationship r : new ArrayList<>(m_Out)) {
         r.getTarget().m_In.remove(r);
      }
      for (Relationship r : new ArrayList<>(m_In)) {
         r.getSource().m_Out.remove(r);
      }
   }

   public void reconnect() {
      for (Relationship r : new ArrayList<>(m_Out)) {
         if (!r.getTarget().m_In.contains(r)) {
            r.getTarget().m_In.add(r);
         }
      }
      for (Relationship r : new ArrayList<>(m_In)) {
         if (!r.getSource().m_Out.contains(r)) {
            r.getSource().m_Out.add(r);
         }
      }
   }

   /**
    * Adds this node and everything that goes with it when it is deleted: the nodes it owns, the
    * shapes it contains and the shapes it repaints (the connectors at its edges).
    */
   public void buildDeleteSet(Set<Node> set) {
      if (set.add(this)) {
         for (Relationship r : new ArrayList<>(m_Out)) {
            r.getTarget().buildDeleteSet(set);
         }
      }
   }

   /** Adds this node's property pages to the list; a plain node has none. */
   public void buildPropertyPages(List list) {
   }

   // User properties

   public String getUserProperty(String name) {
      return m_UserProperties.get(name);
   }

   public void setUserProperty(String name, String value) {
      m_UserProperties.put(name, value);
   }

   /** A flag: set as "true", or removed when false, so isUserProperty tells whether it is on. */
   public void setUserProperty(String name, boolean value) {
      if (value) {
         setUserProperty(name, "true");
      } else {
         removeUserProperty(name);
      }
   }

   public boolean isUserProperty(String name) {
      return m_UserProperties.containsKey(name);
   }

   public void removeUserProperty(String name) {
      m_UserProperties.remove(name);
   }

   public Map<String, String> getUserProperties() {
      return m_UserProperties;
   }

   // Saved state

   /** A new map of this node's saved state; subclasses add their entries to the super result. */
   public Map<String, String> getProperties() {
      return new LinkedHashMap<>();
   }

   /** Reads back one entry of getProperties; keys this class does not know are ignored. */
   public void setProperty(String key, String value) {
   }

   /**
    * A copy with the same user properties and state but no relationships.
    */
   @Override
   public Object clone() {
      try {
         Node n = (Node) super.clone();
         n.m_Out = new ArrayList<>();
         n.m_In = new ArrayList<>();
         n.m_UserProperties = new LinkedHashMap<>(m_UserProperties);
         return n;
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   private static List<Relationship> select(List<Relationship> rels, RelType type) {
      List<Relationship> list = new ArrayList<>();
      for (Relationship r : rels) {
         if (r.getRelType() == type) {
            list.add(r);
         }
      }
      return list;
   }
}
