package com.alvator.canvas.graph;

/**
 * A directed, typed link from a source node to a target node. It is a node itself, so it can carry
 * user properties and be disconnected and reconnected like any other node.
 */
public class Relationship extends Node {
   private final Node m_Source;
   private final Node m_Target;
   private final RelType m_Type;

   public Relationship(Node source, Node target, RelType type) {
      m_Source = source;
      m_Target = target;
      m_Type = type;
   }

   public Node getSource() {
      return m_Source;
   }

   public Node getTarget() {
      return m_Target;
   }

   public RelType getRelType() {
      return m_Type;
   }

   /** Unlinks this relationship from both ends; reconnect links it again. */
   @Override
   public void disconnect() {
      m_Source.m_Out.remove(this);
      m_Target.m_In.remove(this);
      super.disconnect();
   }

   @Override
   public void reconnect() {
      if (!m_Source.m_Out.contains(this)) {
         m_Source.m_Out.add(this);
      }
      if (!m_Target.m_In.contains(this)) {
         m_Target.m_In.add(this);
      }
      super.reconnect();
   }

   @Override
   public String toString() {
      return m_Type + "(" + m_Source + " -> " + m_Target + ")";
   }
}
